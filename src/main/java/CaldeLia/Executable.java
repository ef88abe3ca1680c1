/*
 * Declares the single operation a script element runs through its context.
 */
package CaldeLia;

/** A script element that runs in an execution context. */
interface Executable
{
	void execute(ExecutionContext context) throws ScriptExecutionException;
}
