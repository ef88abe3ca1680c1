/*
 * Throws XBaseException, with the message and no cause, when the condition is false.
 */
package CaldeLia;

/**
 * Core assertion: a false condition is fatal.
 */
final class CoreAssert
{
	private CoreAssert()
	{
	}

	static void check( boolean condition,  String message)
	{
		if (!condition)
			throw new XBaseException(message, null);
	}
}
