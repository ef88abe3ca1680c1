/*
 * Classifies exceptions so a step runner can tell a fault or interrupt, which stops the run, from
 * a reported failure.
 */
package CaldeLia;

/** Judges errors met while running steps. */
final class ErrorUtil
{
	private ErrorUtil()
	{
	}

	/**
	 * Fatal means the run must stop: an unchecked exception (a fault, not a reported failure) or an
	 * interrupt. Checked failures and null (no error) are not fatal.
	 */
	static boolean isFatal(Exception ex)
	{
		return ex instanceof RuntimeException || ex instanceof InterruptedException;
	}
}
