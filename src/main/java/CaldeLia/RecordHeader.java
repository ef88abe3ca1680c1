/*
 * Reads a table file's header into the columns of a row. The constructor defines the columns.
 * refresh reads the bytes at the offset held in key, decodes them through loadHeader, and then
 * marks the header valid through afterOpen. A subclass may add columns in defineColumns or
 * loadHeader, and refresh repeats its read until the number of columns stops changing. setKey
 * moves the offset and reads again at once, and the record count comes from the column whose index
 * is kept in countRef.
 */
package CaldeLia;

/**
 * A table file header read as a row of columns from the file offset set by setKey; refresh
 * drives the loadHeader loop until every column (the field descriptors too) is decoded.
 */
abstract class RecordHeader extends Row implements TableHeader
{
	private static final int PAGE = 512;

	private BaseCursor owner;
	private SessionInfo info;
	private long key;
	// set by defineColumns, which the constructor runs
	private int countRef;
	private boolean valid;

	protected RecordHeader( BaseCursor owner,  StorageOptions.Mode mode,  long id,  DbfVersion version,  int reserved,  SessionInfo info) throws XBaseException
	{
		super(0, 0, StorageConstants.UNSET, true, null, null);
		this.owner = owner;
		this.info = info;
		this.key = id;
		// Runs inside the constructor, so an override executes before the subclass's own field
		// initializers have run.
		defineColumns();
	}

	/**
	 * Bytes 3-7: the day of the last update and the record count.
	 */
	protected void defineColumns() throws XBaseException
	{
		addColumn(new ByteColumn((byte) 0));
		// addColumn returns the new column's index, which getRecordCount later uses to find the
		// count.
		countRef = addColumn(new IntColumn(0));
	}

	protected int addColumn( Field column) throws SessionException
	{
		return appendColumn(column);
	}

	/**
	 * Reads size bytes and decodes every column.
	 */
	protected boolean loadHeader( int size,  Row.Scope scope) throws XBaseException
	{
		if (scope.includes(Row.Scope.ALL))
		{
			// The buffer is grown to the full page before the second read, so later columns, such
			// as field descriptors, are in it.
			setBufferLength(size);
			fill();
		}
		return true;
	}

	protected void afterOpen() throws XBaseException
	{
		valid = true;
	}

	private void fill() throws SessionException
	{
		try
		{
			readBuffer(owner.getStorage().read(getVersion(), key, getBuffer(), getBuffer().length, true));
		}
		catch (java.io.IOException e)
		{
			// An IOException becomes READ_FAILED, with the owning cursor's name as its argument.
			throw new SessionException(e, ErrorCode.READ_FAILED, owner.getName());
		}
	}

	@Override
	public void refresh() throws SessionException
	{
		// The first read uses 32 bytes when no buffer exists yet.
		if (getBuffer() == null)
			setBufferLength(32);
		int columns;
		do
		{
			columns = count();
			fill();
		}
		while (!loadHeader(PAGE, Row.Scope.ALL) || columns != count());
		afterOpen();
	}

	@Override
	public void setKey( long key) throws SessionException
	{
		this.key = key;
		refresh();
	}

	@Override
	public int getRecordCount()
	{
		return ((IntColumn) getColumn(countRef)).getInt();
	}

	@Override
	public int getRowCount()
	{
		return getRecordCount();
	}

	@Override
	public boolean isValid()
	{
		return valid;
	}

	@Override
	public byte getVersionCode()
	{
		return ((Byte) getColumn(0).getValue()).byteValue();
	}

	@Override
	public long getVersion()
	{
		// Masks the byte to 0..255, so a stored version byte of -125 gives 131.
		return getVersionCode() & 0xFF;
	}

	@Override
	public SessionInfo getSchema()
	{
		return info;
	}

	@Override
	public int compare( RowComparable other)
	{
		// Orders headers only by their length value.
		return Integer.compare(getLength(), other.getLength());
	}
}
