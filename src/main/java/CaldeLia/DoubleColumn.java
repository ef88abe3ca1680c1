/*
 * Reads an eight-byte little-endian IEEE 754 double; its alternate value is Double.MAX_VALUE.
 */
package CaldeLia;

/**
 * An eight-byte little-endian double.
 */
class DoubleColumn extends FixedColumn
{
	DoubleColumn()
	{
		super(null, DataType.DOUBLE, 8);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		// The bits are read little-endian and reinterpreted as a double, not converted from an
		// integer value.
		return Double.valueOf(Double.longBitsToDouble(ByteUtils.readLongLE(buffer, offset)));
	}

	@Override
	public Object getAlternateValue()
	{
		return Double.valueOf(Double.MAX_VALUE);
	}
}
