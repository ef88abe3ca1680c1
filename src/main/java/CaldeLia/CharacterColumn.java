/*
 * Decodes fixed-width text, dropping trailing blanks and zero bytes; its alternate value is
 * getSize characters of U+00FF.
 */
package CaldeLia;

/**
 * Fixed-width text, trailing blanks removed.
 */
class CharacterColumn extends FixedColumn
{
	CharacterColumn( int length)
	{
		super("", DataType.STRING, length);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		int end = getSize();
		// A field that is all blanks shrinks to end 0 and gives empty text.
		while (end > 0 && (buffer[offset + end - 1] == ' ' || buffer[offset + end - 1] == 0))
			end--;
		return text(buffer, offset, end);
	}

	@Override
	public Object getAlternateValue()
	{
		return "\u00FF".repeat(getSize());
	}
}
