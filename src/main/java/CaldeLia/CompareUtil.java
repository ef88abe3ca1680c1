/*
 * A static helper that orders two long values through Long.compare.
 */
package CaldeLia;

/**
 * Comparison helpers.
 */
final class CompareUtil
{
	private CompareUtil()
	{
	}

	/** Negative, zero or positive as a is less than, equal to or greater than b. */
	static int compare( long a,  long b)
	{
		return Long.compare(a, b);
	}
}
