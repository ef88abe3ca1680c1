/*
 * Has no fields; since the constructor is private, EMPTY is its only instance.
 */
package CaldeLia;

/**
 * The set of columns a condition reads.
 */
final class ColumnSet
{
	static final ColumnSet EMPTY = new ColumnSet();

	private ColumnSet()
	{
	}
}
