/*
 * Decodes a 4-byte little-endian integer with Integer.MAX_VALUE as the alternate value. getInt
 * reports 0 for a null value, so null and a stored 0 read the same through it.
 */
package CaldeLia;

/**
 * A four-byte little-endian number.
 */
class IntColumn extends FixedColumn
{
	IntColumn( int value) throws SessionException
	{
		super(Integer.valueOf(value), DataType.INTEGER, 4);
	}

	public int getInt()
	{
		return isNull() ? 0 : ((Number) getValue()).intValue();
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		return Integer.valueOf(ByteUtils.readIntLE(buffer, offset));
	}

	@Override
	public Object getAlternateValue()
	{
		return Integer.valueOf(Integer.MAX_VALUE);
	}
}
