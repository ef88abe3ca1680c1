/*
 * Parses a fixed-width decimal text field into a BigDecimal and reports its declared decimals as
 * the scale.
 */
package CaldeLia;

import java.math.BigDecimal;

/**
 * A number written as text; blank (or unreadable, such as an overflow of '*') is null.
 */
class NumericColumn extends FixedColumn
{
	private final int decimals;

	NumericColumn( int length,  int decimals)
	{
		super(null, DataType.NUMERIC, length);
		this.decimals = decimals;
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		String digits = text(buffer, offset, getSize()).trim();
		try
		{
			return digits.isEmpty() ? null : new BigDecimal(digits);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	public int getScale()
	{
		return decimals;
	}

	@Override
	public Object getAlternateValue()
	{
		// One more than the largest value the field's width can hold: a 5-character field gives
		// 100000.
		return BigDecimal.TEN.pow(getSize());
	}
}
