/*
 * Keeps a binary field's bytes undecoded. It copies them out of a row buffer, orders them byte by
 * byte and prints them as hex.
 */
package CaldeLia;

import java.util.Arrays;
import java.util.HexFormat;

/**
 * The bytes of a field of a type the table does not decode.
 */
class RawColumn extends FixedColumn
{
	private final int scale;
	private final boolean placeholder;

	RawColumn( byte[] value,  int length,  int scale,  long version,  boolean placeholder)
	{
		super(value, DataType.BINARY, length);
		this.scale = scale;
		this.placeholder = placeholder;
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		// Copies getSize() bytes starting at offset, so the value does not share the row buffer.
		return Arrays.copyOfRange(buffer, offset, offset + getSize());
	}

	@Override
	protected int compareValue( Value val)
	{
		// Arrays.compare treats bytes as signed, so a value starting 0x80 (-128) sorts before one
		// starting 0x01.
		return Arrays.compare((byte[]) getValue(), (byte[]) val.getValue());
	}

	@Override
	public String toString()
	{
		// Prints lowercase hex with no separators, so the bytes 0x0A 0xFF print as 0aff.
		return isNull() ? "<null>" : HexFormat.of().formatHex((byte[]) getValue());
	}

	@Override
	public int getScale()
	{
		return scale;
	}

	@Override
	public boolean isPlaceholder()
	{
		return placeholder;
	}

	@Override
	public Object getAlternateValue()
	{
		// Returns as many 0xFF bytes as the field is long.
		byte[] max = new byte[getSize()];
		Arrays.fill(max, (byte) -1);
		return max;
	}
}
