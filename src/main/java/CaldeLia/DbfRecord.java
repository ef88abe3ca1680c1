/*
 * Row header storage for one record. readFrom takes the flag byte, and isValid is false once that
 * byte is '*'.
 */
package CaldeLia;

/**
 * The header of a table record: its one-byte deletion flag ('*' marks it deleted).
 */
class DbfRecord extends EmptyHeaderStorage
{
	/**
	 * The flag is blank until readFrom runs, so a fresh record counts as valid.
	 */
	private byte flag = ' ';

	DbfRecord( int count,  int span,  long timestamp)
	{
		super(count, span, timestamp);
	}

	@Override
	public int computeLength( int count,  Row.HeaderStorage type)
	{
		return 1;
	}

	@Override
	public int readFrom( int end,  byte[] buffer,  int offset,  Row.HeaderStorage type) throws SessionException
	{
		// Fewer than one byte before end throws OUT_OF_RANGE.
		if (offset + 1 > end)
			throw new SessionException(ErrorCode.OUT_OF_RANGE);
		flag = buffer[offset];
		return offset + 1;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	public boolean isValid()
	{
		return flag != '*';
	}
}
