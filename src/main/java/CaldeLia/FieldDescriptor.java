/*
 * Decodes one 32-byte field descriptor from a table header. Reading it yields the trimmed name as
 * the column value and, as a side effect, stores the type letter, length and decimals that the
 * getters and getType report.
 */
package CaldeLia;

/**
 * A 32-byte field descriptor: name (0-10), type letter (11), length (16), decimals (17).
 */
class FieldDescriptor extends FixedColumn
{
	private final long version;
	private char code;
	private int length;
	private int decimals;

	FieldDescriptor( long version,  boolean key)
	{
		super(null, DataType.STRING, 32);
		this.version = version;
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		int end = 0;
		// The name stops at the first zero byte or after 11 bytes, whichever comes first.
		while (end < 11 && buffer[offset + end] != 0)
			end++;
		code = (char) (buffer[offset + 11] & 0xFF);
		length = buffer[offset + 16] & 0xFF;
		decimals = buffer[offset + 17] & 0xFF;
		return text(buffer, offset, end).trim();
	}

	/**
	 * The value type of the field this descriptor describes.
	 */
	@Override
	public DataType getType()
	{
		return FieldType.typeOf(code, version);
	}

	@Override
	public String getName()
	{
		return (String) getValue();
	}

	public int getLength()
	{
		return length;
	}

	public int getDecimals()
	{
		return decimals;
	}

	@Override
	public Object getAlternateValue()
	{
		return null;
	}
}
