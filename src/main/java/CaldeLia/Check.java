/*
 * Checks row and column state through CoreAssert; a false condition throws XBaseException.
 */
package CaldeLia;

/**
 * State check of rows and columns.
 */
final class Check
{
	private Check()
	{
	}

	static void state( boolean condition,  String message)
	{
		CoreAssert.check(condition, message);
	}
}
