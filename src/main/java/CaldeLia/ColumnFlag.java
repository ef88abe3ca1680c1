/*
 * A bit-mask flag; DataType.hasFlag tests a type's flags against getMask. KEY, bit 1, is the only
 * flag.
 */
package CaldeLia;

/**
 * Flags a column's data type can carry.
 */
final class ColumnFlag
{
	private final int mask;

	private ColumnFlag( int mask)
	{
		this.mask = mask;
	}

	int getMask()
	{
		return mask;
	}

	public static final ColumnFlag KEY = new ColumnFlag(1);
}
