package CaldeLia;

/** A failure while a template runs. */
class ScriptException extends Exception
{
	/**
	 * Checked exception raised by a failure while a template runs.
	 */
	ScriptException(String message)
	{
		super(message);
	}
}
