/*
 * Reads a currency value as a BigDecimal of scale 4; its alternate value is the largest such
 * amount.
 */
package CaldeLia;

import java.math.BigDecimal;

/**
 * Currency: an eight-byte little-endian integer of ten-thousandths.
 */
class CurrencyColumn extends FixedColumn
{
	CurrencyColumn()
	{
		super(null, DataType.CURRENCY, 8);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		// A raw value of 123450000 becomes 12345.0000.
		return BigDecimal.valueOf(ByteUtils.readLongLE(buffer, offset), 4);
	}

	@Override
	public Object getAlternateValue()
	{
		return BigDecimal.valueOf(Long.MAX_VALUE, 4);
	}
}
