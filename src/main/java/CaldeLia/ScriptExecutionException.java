package CaldeLia;

/** A failure while a script runs. */
class ScriptExecutionException extends Exception
{
	/**
	 * Checked exception raised by a failure while a script runs.
	 */
	ScriptExecutionException(String message)
	{
		super(message);
	}
}
