/*
 * Receives callbacks from running script elements: the current location, entry to and exit from
 * each element, and errors raised inside one.
 */
package CaldeLia;

/** The caller's context a script runs in: told where it is and of each element's enter, leave and error. */
interface ExecutionContext
{
	void setLocation(String location) throws ScriptExecutionException;

	void enter(Executable element) throws ScriptExecutionException;

	void onError(Executable element, ScriptExecutionException error) throws ScriptExecutionException;

	void leave(Executable element) throws ScriptExecutionException;
}
