/*
 * Reads memos in FoxPro layout. create builds and initializes the table, and the three hooks pull
 * block size, next free block and memo text from the file bytes.
 */
package CaldeLia;

import java.nio.charset.StandardCharsets;

/**
 * A FoxPro .FPT memo file: big-endian next free block (0-3) and block size (6-7); a block
 * starts with its type (0-3) and length (4-7), then the text.
 */
class FoxProMemoTable extends MemoTable
{
	protected FoxProMemoTable( String name,  Session session,  SessionHandle handle,  TableLink link,  BaseCursor parent)
	{
		super(name, session, handle, link, parent);
	}

	public static FoxProMemoTable create( String name,  Session session,  SessionHandle handle,  TableLink link,  BaseCursor parent) throws XBaseException
	{
		FoxProMemoTable table = new FoxProMemoTable(name, session, handle, link, parent);
		table.initialize(session.getMode(), handle.getInfo());
		return table;
	}

	@Override
	protected int readBlockSize( byte[] header)
	{
		// Bytes 0x00 0x40 at 6 and 7 give 64.
		return (header[6] & 0xFF) << 8 | (header[7] & 0xFF);
	}

	@Override
	protected int readNextBlock( byte[] header)
	{
		return ByteUtils.readInt(header, 0);
	}

	@Override
	protected String readText( long offset) throws Exception
	{
		// The type bytes are skipped; the length at 4-7 counts the text bytes after the 8-byte
		// prefix, and readFully rejects a negative or short count.
		int length = ByteUtils.readInt(readFully(offset, 8), 4);
		return new String(readFully(offset + 8, length), StandardCharsets.ISO_8859_1);
	}
}
