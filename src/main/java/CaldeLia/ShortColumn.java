/*
 * Two-byte integer column of a table header, decoded from a row buffer at a given offset.
 */
package CaldeLia;

/**
 * A two-byte little-endian number of a table header.
 */
class ShortColumn extends FixedColumn
{
	ShortColumn( short value)
	{
		super(Short.valueOf(value), DataType.INTEGER, 2);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		return Short.valueOf(ByteUtils.readShortLE(buffer, offset));
	}

	@Override
	public Object getAlternateValue()
	{
		// Short.MAX_VALUE, which is 32767.
		return Short.valueOf(Short.MAX_VALUE);
	}
}
