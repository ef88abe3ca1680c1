/*
 * Checks a table-header condition through CoreAssert, which throws XBaseException when it is
 * false.
 */
package CaldeLia;

/**
 * Assertion of the table headers.
 */
final class Assertions
{
	private Assertions()
	{
	}

	static void check( boolean condition,  String message)
	{
		CoreAssert.check(condition, message);
	}
}
