/*
 * Treats a memo file as a cursor whose header, read by the inner MemoHeader, sets the shared
 * blockSize. walkRelation then turns each memo column's block number in the parent row into text
 * by reading at block times blockSize. Subclasses supply the file layout through readBlockSize,
 * readNextBlock and readText, and use readFully for exact reads. The header must be read, through
 * setKey or refresh, before any walk, or blockSize is still 0.
 */
package CaldeLia;

/**
 * A memo file opened as a cursor. Its header gives the block size; when a table's relation
 * walks it, each memo column of the table's row gets the text of the block it points to.
 */
abstract class MemoTable extends BaseCursor
{
	/**
	 * Number of header bytes read from the key offset on each refresh.
	 */
	private static final int HEADER = 512;

	/**
	 * Written only by MemoHeader.refresh and read by walkRelation.
	 */
	private int blockSize;

	protected MemoTable( String name,  Session session,  SessionHandle handle,  TableLink link,  BaseCursor parent)
	{
		super(CursorType.Kind.MEMO, name, name, session, handle, link, parent);
	}

	/** The block size the header bytes give. */
	protected abstract int readBlockSize( byte[] header);

	/** The next free block the header bytes give. */
	protected abstract int readNextBlock( byte[] header);

	/** The text of the memo that starts at the file offset. */
	protected abstract String readText( long offset) throws Exception;

	/**
	 * Reads buf.length bytes at the position; fewer only at the end of the file.
	 */
	protected int read( long position,  byte[] buf) throws Exception
	{
		return getStorage().read(getVersion(), position, buf, buf.length, false);
	}

	protected byte[] readFully( long position,  int length) throws Exception
	{
		// Rejected here before allocation, which would otherwise throw NegativeArraySizeException.
		if (length < 0)
			throw new SessionException(ErrorCode.OUT_OF_RANGE);
		byte[] buf = new byte[length];
		if (read(position, buf) < length)
			throw new SessionException(ErrorCode.OUT_OF_RANGE);
		return buf;
	}

	@Override
	protected TableHeader createHeader( int mode,  SessionInfo info,  BaseCursor parent)
	{
		return new MemoHeader(info);
	}

	@Override
	protected Row createDefaultRow() throws SessionException
	{
		return Row.create(true, 0, false, getFactory(), null);
	}

	@Override
	protected boolean walkRelation( BaseCursor parent,  RelationList.RelationLink link,  Row cursorRow) throws Exception
	{
		// The base walk runs first; memo columns are filled afterward whatever it returned.
		boolean walked = super.walkRelation(parent, link, cursorRow);
		Row row = parent.getRow();
		for (int i = 0; i < row.count(); i++)
			if (row.getColumn(i) instanceof MemoColumn)
			{
				MemoColumn column = (MemoColumn) row.getColumn(i);
				// Casting to long before multiplying keeps large offsets from overflowing int.
				// Block 3 with blockSize 64 reads at 192, and block 0 leaves null.
				column.setValue(column.getBlock() > 0 ? readText((long) column.getBlock() * blockSize) : null);
			}
		return walked;
	}

	/**
	 * The memo file header: block size and next free block.
	 */
	class MemoHeader implements TableHeader
	{
		private final SessionInfo info;
		private long key;
		private long position;
		private int nextBlock;
		private boolean valid;

		MemoHeader( SessionInfo info)
		{
			this.info = info;
		}

		@Override
		public void refresh() throws SessionException
		{
			try
			{
				// A read failure, including a short header, is wrapped as READ_FAILED.
				byte[] header = readFully(key, HEADER);
				blockSize = readBlockSize(header);
				nextBlock = readNextBlock(header);
				valid = blockSize > 0;
			}
			catch (Exception e)
			{
				throw new SessionException(e, ErrorCode.READ_FAILED, getName());
			}
			// Outside the try, so this OUT_OF_RANGE is thrown as is rather than rewrapped as
			// READ_FAILED.
			if (!valid)
				throw new SessionException(null, ErrorCode.OUT_OF_RANGE, getName());
		}

		@Override
		public void setKey( long key) throws SessionException
		{
			this.key = key;
			refresh();
		}

		@Override
		public void setPosition( long position)
		{
			this.position = position;
		}

		@Override
		public int getRecordCount()
		{
			// Both counts report the header's next free block number.
			return nextBlock;
		}

		@Override
		public int getRowCount()
		{
			return nextBlock;
		}

		@Override
		public boolean isValid()
		{
			return valid;
		}

		@Override
		public long getVersion()
		{
			return 0L;
		}

		@Override
		public byte getVersionCode()
		{
			return DbfVersion.GENERIC.getCode();
		}

		@Override
		public SessionInfo getSchema()
		{
			return info;
		}

		@Override
		public void dispose()
		{
			valid = false;
		}
	}
}
