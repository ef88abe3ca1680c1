/*
 * Reads dBase IV memos. The block size comes from the header, and a memo's length field tells how
 * many bytes follow its 8-byte prefix.
 */
package CaldeLia;

import java.nio.charset.StandardCharsets;

/**
 * A dBase IV .DBT memo file: little-endian next free block (0-3) and block size (20-21); a block
 * starts with FF FF 08 00 and the length (4-7) of the memo with these 8 bytes.
 */
class DbaseIVMemoTable extends MemoTable
{
	protected DbaseIVMemoTable( String name,  Session session,  SessionHandle handle,  TableLink link,  BaseCursor parent)
	{
		super(name, session, handle, link, parent);
	}

	public static DbaseIVMemoTable create( String name,  Session session,  SessionHandle handle,  TableLink link,  BaseCursor parent) throws XBaseException
	{
		DbaseIVMemoTable table = new DbaseIVMemoTable(name, session, handle, link, parent);
		table.initialize(session.getMode(), handle.getInfo());
		return table;
	}

	@Override
	protected int readBlockSize( byte[] header)
	{
		// Masked to unsigned, so header bytes 00 02 give 512 and sizes over 32767 stay positive.
		return ByteUtils.readShortLE(header, 20) & 0xFFFF;
	}

	@Override
	protected int readNextBlock( byte[] header)
	{
		return ByteUtils.readIntLE(header, 0);
	}

	@Override
	protected String readText( long offset) throws Exception
	{
		// The stored length includes the prefix: a stored 20 means 12 text bytes.
		int length = ByteUtils.readIntLE(readFully(offset, 8), 4) - 8;
		return new String(readFully(offset + 8, length), StandardCharsets.ISO_8859_1);
	}
}
