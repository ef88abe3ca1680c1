package CaldeLia;

/**
 * A four-byte little-endian integer field.
 */
class IntegerColumn extends FixedColumn
{
	IntegerColumn()
	{
		super(null, DataType.INTEGER, 4);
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
