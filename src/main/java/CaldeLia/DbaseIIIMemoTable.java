/*
 * Reads dBase III memos. The block size is always 512, and a text is gathered 512 bytes at a time
 * until its end mark.
 */
package CaldeLia;

import java.io.ByteArrayOutputStream;

/**
 * A dBase III .DBT memo file: little-endian next free block (0-3), 512-byte blocks; a text runs
 * to its 0x1A end mark.
 */
class DbaseIIIMemoTable extends MemoTable
{
	protected DbaseIIIMemoTable( String name,  Session session,  SessionHandle handle,  TableLink link,  BaseCursor parent)
	{
		super(name, session, handle, link, parent);
	}

	public static DbaseIIIMemoTable create( String name,  Session session,  SessionHandle handle,  TableLink link,  BaseCursor parent) throws XBaseException
	{
		DbaseIIIMemoTable table = new DbaseIIIMemoTable(name, session, handle, link, parent);
		// The table is initialized with the session's mode and the handle's info before it is
		// returned.
		table.initialize(session.getMode(), handle.getInfo());
		return table;
	}

	@Override
	protected int readBlockSize( byte[] header)
	{
		return 512;
	}

	@Override
	protected int readNextBlock( byte[] header)
	{
		return ByteUtils.readIntLE(header, 0);
	}

	@Override
	protected String readText( long offset) throws Exception
	{
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] block = new byte[512];
		int n;
		do
		{
			// The offset advances by the bytes kept so far. That equals the bytes read, because
			// every byte before the mark is kept.
			n = read(offset + text.size(), block);
			for (int i = 0; i < n; i++)
			{
				if (block[i] == 0x1A)
					return text.toString("ISO-8859-1");
				text.write(block[i]);
			}
		}
		while (n == block.length);
		return text.toString("ISO-8859-1");
	}
}
