/*
 * A Row whose header storage is a DbfRecord. createStorage builds the record while Row is being
 * constructed and keeps it for getRecord. Through that record the row reports whether it is marked
 * deleted.
 */
package CaldeLia;

/**
 * A table record row: its header is the record's deletion flag, and rows compare by position.
 */
class CompactRow extends Row implements RecordRow
{
	// set by createStorage while Row's constructor runs, so it has no initializer
	private DbfRecord record;

	CompactRow( int first,  int firstSpan,  long timestamp,  boolean ascending,  BlockCipher cipher,  int[] nullMarks) throws SessionException
	{
		super(first, firstSpan, timestamp, ascending, cipher, nullMarks);
	}

	CompactRow( Row that) throws SessionException
	{
		super(that);
	}

	@Override
	protected Row.HeaderStorage createStorage( int first,  int firstSpan,  long timestamp) throws SessionException
	{
		record = new DbfRecord(first, firstSpan, timestamp);
		return record;
	}

	@Override
	public DbfRecord getRecord()
	{
		return record;
	}

	@Override
	public int compare( RowComparable other)
	{
		// Orders the two rows by getLength; equal lengths give zero.
		return Integer.compare(getLength(), other.getLength());
	}
}
