/*
 * Reads a one-byte integer column as a Byte; its alternate value is Byte.MAX_VALUE.
 */
package CaldeLia;

/**
 * One byte of a table header.
 */
class ByteColumn extends FixedColumn
{
	ByteColumn( byte value)
	{
		super(Byte.valueOf(value), DataType.INTEGER, 1);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		return Byte.valueOf(buffer[offset]);
	}

	@Override
	public Object getAlternateValue()
	{
		return Byte.valueOf(Byte.MAX_VALUE);
	}
}
