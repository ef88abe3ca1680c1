/*
 * Records which memo block a field points to. decode always returns null, so the value stays empty
 * until MemoTable supplies the block's text.
 */
package CaldeLia;

/**
 * A memo or general field: the record holds its block number (ten digits, or a four-byte
 * little-endian number); the memo table gives the column the text of that block.
 */
class MemoColumn extends FixedColumn
{
	private int block;

	MemoColumn( int length,  long version,  FieldType type)
	{
		super(null, type.getDataType(), length);
	}

	public int getBlock()
	{
		return block;
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		if (getSize() == 4)
			block = ByteUtils.readIntLE(buffer, offset);
		else
		{
			String digits = text(buffer, offset, getSize()).trim();
			try
			{
				// Blank or unparsable digits give block 0, which MemoTable treats as no memo; "
				// 12" gives 12.
				block = digits.isEmpty() ? 0 : Integer.parseInt(digits);
			}
			catch (NumberFormatException e)
			{
				block = 0;
			}
		}
		return null;
	}

	@Override
	public Object getAlternateValue()
	{
		return "\u00FF";
	}
}
