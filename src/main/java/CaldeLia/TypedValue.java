/*
 * Pairs a data type with literal text and turns the text into a Boolean or a Long on request;
 * equality and the hash use both the type and the text.
 */
package CaldeLia;

/**
 * A literal value: its data type and its text.
 */
final class TypedValue
{
	private final DataType type;
	private final String text;

	TypedValue( DataType type,  String text)
	{
		this.type = type;
		this.text = text;
	}

	static TypedValue trueValue()
	{
		return new TypedValue(DataType.BOOLEAN, "TRUE");
	}

	/** The value the text stands for under the data type. */
	Object getValue()
	{
		if (type == DataType.BOOLEAN)
		{
			return Boolean.valueOf(text);
		}
		if (type == DataType.INTEGER)
		{
			// Long.valueOf throws NumberFormatException when the text is not a plain integer, such
			// as "1.5".
			return Long.valueOf(text);
		}
		return text;
	}

	@Override
	public boolean equals( Object other)
	{
		return other instanceof TypedValue && type == ((TypedValue) other).type && text.equals(((TypedValue) other).text);
	}

	@Override
	public int hashCode()
	{
		return type.getOrdinal() * 31 + text.hashCode();
	}

	@Override
	public String toString()
	{
		return text;
	}
}
