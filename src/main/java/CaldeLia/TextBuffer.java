/*
 * Reusable text holder whose contents can be replaced, read back or parsed as a number.
 */
package CaldeLia;

/**
 * A mutable text buffer.
 */
class TextBuffer
{
	private final StringBuilder text = new StringBuilder();

	void clear()
	{
		text.setLength(0);
	}

	void set( String value)
	{
		text.setLength(0);
		// Appending a null value stores the text null, since StringBuilder writes null as that
		// text.
		text.append(value);
	}

	int toInt()
	{
		// The text is trimmed first, so a padded 42 gives 42. Empty text throws
		// NumberFormatException.
		return Integer.parseInt(text.toString().trim());
	}

	long toLong()
	{
		return Long.parseLong(text.toString().trim());
	}

	int length()
	{
		return text.length();
	}

	String getValue()
	{
		return text.toString();
	}
}
