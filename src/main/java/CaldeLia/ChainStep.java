/*
 * One step of an execution chain, run with a context and a listener.
 */
package CaldeLia;

/** One step of an execution chain. */
interface ChainStep
{
	void execute(ExecutionContext context, ExecutionListener listener) throws Exception;
}
