/*
 * Base for columns whose bytes occupy a fixed width. read checks the bounds, hands the bytes to
 * the subclass's decode and advances by the size, while newInstance copies a column by cloning it.
 */
package CaldeLia;

import java.nio.charset.StandardCharsets;

/**
 * A column of fixed byte width read from table bytes. It is never skipped: a blank field is null.
 */
abstract class FixedColumn extends Row.Column implements Cloneable
{
	protected FixedColumn( Object value,  DataType type,  int size)
	{
		super(value, type, size);
	}

	/**
	 * The value of the field bytes at offset; getSize() bytes are there.
	 */
	protected abstract Object decode( byte[] buffer,  int offset);

	@Override
	public int read( int end,  byte[] buffer,  int offset,  Row.Column val) throws SessionException
	{
		// end is exclusive, so a 4-byte column at offset 10 needs end of at least 14; otherwise
		// nothing is decoded.
		if (offset + getSize() > end)
			throw new SessionException(ErrorCode.OUT_OF_RANGE);
		setValue(decode(buffer, offset));
		return offset + getSize();
	}

	@Override
	protected Row.Column newInstance( boolean nullify) throws SessionException
	{
		try
		{
			// The clone is a shallow copy, so a non-null value is shared with the original.
			FixedColumn column = (FixedColumn) clone();
			if (nullify)
				column.value = null;
			return column;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int byteSize( Field val)
	{
		return getSize();
	}

	@Override
	public boolean isPlaceholder()
	{
		return true;
	}

	static String text( byte[] buffer,  int offset,  int length)
	{
		return new String(buffer, offset, length, StandardCharsets.ISO_8859_1);
	}
}
