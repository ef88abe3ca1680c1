/*
 * Runs DbfTable against small dBase files written into a temporary directory: filters of each
 * kind, parent and child relations, byte-range locks, key columns read through a cipher, and the
 * deleted-record flag. Each test gets a fresh StorageSession that is closed afterwards. table
 * writes a file, open binds it to a table in that session, and move shifts the cursor,
 * checkpoints, and reports the current row's length, which the assertions compare with record
 * numbers.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XBaseRulesTest
{
	@TempDir
	File dir;
	StorageSession session;

	@BeforeEach
	void start() throws Exception
	{
		session = new StorageSession(dir, "dBase 5", true, 0);
	}

	@AfterEach
	void stop()
	{
		session.close();
	}

	// dBase III table of one character field; a record starting with '*' is deleted
	void table( String name,  int width,  String... records) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header is 65 bytes and records start right after it; each field is a single byte, so
		// the record count and the width must fit in one byte.
		byte[] h = new byte[65];
		h[0] = 3;
		h[4] = (byte) records.length;
		h[8] = 65;
		h[10] = (byte) width;
		h[32] = 'F';
		h[43] = 'C';
		h[48] = (byte) (width - 1);
		h[64] = 0x0D;
		out.write(h, 0, 65);
		for (String r : records)
			out.write(Arrays.copyOf(r.getBytes("ISO-8859-1"), width), 0, width);
		Files.write(new File(dir, name).toPath(), out.toByteArray());
	}

	DbfTable open( String name) throws Exception
	{
		DbfTable table = DbfTable.create(name, session, new SessionHandle(session.getSessionInfo(), TransactionMode.NONE));
		table.open(new TableStorage.OpenFlags(false, false, false), 0);
		return table;
	}

	static int move( DbfTable table,  int count) throws Exception
	{
		// checkpoint follows addCount so that the row reported reflects the move.
		table.addCount(count);
		table.checkpoint();
		return table.getRow().getLength();
	}

	// a caller's expression: records other than n
	static Expression notRecord( int n)
	{
		return new DeletedMarker()
		{
			// Set by evaluate and read by getResult, so evaluate must run on a row before the
			// result means anything.
			boolean other;

			@Override
			public void evaluate( RowData row)
			{
				other = ((Row) row).getLength() != n;
			}

			@Override
			public boolean getResult()
			{
				return other;
			}
		};
	}

	@Test
	void preFilterSkipsRecordsItRefuses() throws Exception
	{
		table("P.DBF", 4, " ann", "*bob", " cy", "*dan");
		DbfTable t = open("P.DBF");
		// Here DeletedMarker as a PRE filter keeps only deleted records: of ann, *bob, cy and *dan
		// the cursor sits on 2, moves forward to 4 and back to 2, skipping live records 1 and 3.
		t.addFilterRow(new Filter(Filter.Kind.PRE, "DELETED()", new DeletedMarker()));
		assertFalse(t.isQueueEmpty());
		t.flushRow();
		t.checkpoint();
		assertEquals("row#2 :F(bob)", t.getRow().toString());
		assertEquals(4, move(t, 1));
		assertEquals(2, move(t, -1));
	}

	@Test
	void filterKindsAndLists() throws Exception
	{
		table("P.DBF", 4, " ann", " bob", " cy");
		DbfTable t = open("P.DBF");
		Filter inactive = new Filter(Filter.Kind.PRE, "RECNO() <> 1", notRecord(1));
		inactive.setActive(false);
		// RANGE and ORDER filters leave the queue empty, and neither they nor the inactive PRE
		// filter refuse record 1, so the first move lands on it.
		t.addFilterRow(new Filter(Filter.Kind.RANGE, "RECNO() <> 1", notRecord(1)));
		t.addFilterRow(new Filter(Filter.Kind.ORDER, "NAME", notRecord(1)));
		assertTrue(t.isQueueEmpty());
		t.addFilterRow(inactive);
		assertEquals(1, move(t, 1));

		// a queued PRE kind refuses every record until a PRE filter takes its place
		t.addFilter(Filter.Kind.ORDER);
		t.addFilter(Filter.Kind.PRE);
		// The cursor runs past the last of the three records, and the table reports that it is
		// still updating.
		assertTrue(move(t, 1) > 3 && t.isUpdating());
		// This filter takes the place of the queued PRE kind; after flushRow, a forward move ends
		// on record 3.
		t.addFilterRow(new Filter(Filter.Kind.PRE, "RECNO() <> 2", notRecord(2)));
		t.flushRow();
		assertEquals(3, move(t, 1));

		// a queued RANGE kind has no top expression
		t.addFilter(Filter.Kind.RANGE);
		t.flushRow();
		try
		{
			// With a RANGE kind queued and no filter for it, checkpoint fails with
			// TOP_EXPRESSION_INVALID.
			t.checkpoint();
			fail();
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.TOP_EXPRESSION_INVALID, e.getCode());
		}

		FilterList list = new FilterList();
		Filter pre = new Filter(Filter.Kind.PRE, "x", notRecord(1));
		list.addKind(Filter.Kind.POST);
		list.addKind(Filter.Kind.PRE);
		// add fills the queued slot of the filter's kind and returns its index, 1 after the queued
		// POST; the same filter again gives -1, and a second PRE filter with no free slot is
		// appended at 2.
		assertEquals(1, list.add(pre));
		assertEquals(-1, list.add(pre));
		assertEquals(2, list.add(inactive));
		// The POST slot still has no filter, so it matches no row.
		assertFalse(list.get(0).matches(t.getRow()));
		assertSame(pre, list.get(1));
	}

	@Test
	void childMovesWithItsParent() throws Exception
	{
		table("P.DBF", 4, " ann", " bob", " cy");
		table("C.DBF", 4, " cat", " dog", " eel", " fox");
		DbfTable p = open("P.DBF");
		DbfTable c = open("C.DBF");
		// Once relations are enabled, the child follows the parent to the same record number:
		// parent 2, child dog.
		p.addRelationPair(p, c);
		p.enableRelations();
		p.flushRow();
		assertEquals(2, move(p, 1));
		assertEquals("row#2 :F(dog)", c.getRow().toString());

		DbfTable transferred = open("C.DBF");
		p.addRelation(p, transferred, RelationList.RelationType.ONE_TO_ONE, new DeletedMarker()
		{
			@Override
			public void transfer( RowData source,  RowData target) throws SessionException
			{
				((Row) target).setLength(((Row) source).getLength() + 1);
			}
		}, false);
		p.enableRelations();
		assertEquals(3, move(p, 1));
		assertEquals("row#3 :F(eel)", c.getRow().toString());
		assertEquals("row#4 :F(fox)", transferred.getRow().toString());
	}

	int[] relate( RelationList.RelationType type,  Filter.Kind kind) throws Exception
	{
		DbfTable p = open("P.DBF");
		DbfTable c = open("C.DBF");
		p.addRelation(p, c, type, null, false);
		p.flushRow();
		p.checkpoint();
		// The child stays at 0 until relations are enabled, even after the parent is flushed and
		// checkpointed.
		assertEquals(0, c.getRow().getLength());
		p.enableRelations();
		c.addFilterRow(new Filter(kind, "RECNO() <> 2", notRecord(2)));
		int first = move(p, 1);
		p.disableRelations();
		// Holds the parent's record after moving forward with relations on, then after moving back
		// with them off, and the child's final record.
		int[] result = { first, move(p, -1), c.getRow().getLength() };
		p.dispose();
		c.dispose();
		return result;
	}

	@Test
	void linkTypesDecideRelations() throws Exception
	{
		table("P.DBF", 4, " ann", " bob", " cy");
		table("C.DBF", 4, " cat", " dog", " eel");
		// With ONE_TO_ONE the parent passes over record 2, which the child's filter refuses,
		// whether that filter is PRE or POST; ONE_TO_ZERO_OR_ONE lets the parent stop on 2.
		assertArrayEquals(new int[] { 3, 2, 3 }, relate(RelationList.RelationType.ONE_TO_ONE, Filter.Kind.PRE));
		assertArrayEquals(new int[] { 3, 2, 3 }, relate(RelationList.RelationType.ONE_TO_ONE, Filter.Kind.POST));
		assertArrayEquals(new int[] { 3, 1, 1 }, relate(RelationList.RelationType.ONE_OR_ZERO_TO_MANY, Filter.Kind.PRE));
		assertArrayEquals(new int[] { 2, 1, 2 }, relate(RelationList.RelationType.ONE_TO_ZERO_OR_ONE, Filter.Kind.PRE));
	}

	// true when this JVM or another process holds a lock on the byte
	boolean locked( String name,  long offset) throws Exception
	{
		try (FileChannel ch = FileChannel.open(new File(dir, name).toPath(), StandardOpenOption.READ))
		{
			FileLock lock = ch.tryLock(offset, 1, true);
			if (lock == null)
				return true;
			lock.release();
			return false;
		}
		catch (OverlappingFileLockException e)
		{
			return true;
		}
	}

	@Test
	void locksAreRefusedUntilReleased() throws Exception
	{
		table("P.DBF", 4, " ann", " bob");
		DbfTable t = open("P.DBF");
		DbfTable u = open("P.DBF");
		// With both tables open this byte is held; ensureLock(true) on t frees it, and
		// ensureLock(false) holds it again.
		assertTrue(locked("P.DBF", 0x7FFFFFFFL));
		t.ensureLock(true);
		assertFalse(locked("P.DBF", 0x7FFFFFFFL));
		t.ensureLock(false);
		assertTrue(locked("P.DBF", 0x7FFFFFFFL));

		// The record lock covers offsets 66 to 69, so the probe at 69 finds it held, and u's range
		// of 60 to 67 overlaps it and fails until t unlocks.
		t.lockRecord(66, 4);
		assertTrue(locked("P.DBF", 69));
		try
		{
			u.lockRecord(60, 8);
			fail();
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.LOCK_STORAGE_FAILED, e.getCode());
		}
		t.unlockRecord(66, 4);
		u.lockRecord(60, 8);
		u.unlockRecord(60, 8);

		// Only one table can advance at a time: u fails while t has advanced, succeeds once t
		// retreats, and t's second retreat then fails.
		t.advance(2);
		try
		{
			u.advance(2);
			fail();
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.ADVANCE_FAILED, e.getCode());
		}
		t.retreat(2);
		u.advance(2);
		try
		{
			t.retreat(2);
			fail();
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.RETREAT_FAILED, e.getCode());
		}
		t.dispose();
		u.dispose();
		// Disposing both tables releases every byte they held.
		assertFalse(locked("P.DBF", 0x7FFFFFFFL));
	}

	@Test
	void rowsReadKeyColumnsThroughTheCipher() throws Exception
	{
		SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
		Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, key);
		// The key text is padded with spaces to 16 bytes, exactly one AES block, as NoPadding
		// requires.
		String k17 = new String(aes.doFinal("K-17            ".getBytes()), "ISO-8859-1");
		// Each record is the flag byte, the 16 encrypted bytes and three name bytes, 20 in all,
		// matching the width.
		table("K.DBF", 20, " " + k17 + "ann", "*" + k17 + "bob");
		DbfTable t = open("K.DBF");
		BlockCipher decrypt = new BlockCipher()
		{
			public int getBlockSize()
			{
				return 16;
			}

			public void transform( byte[] buf,  int start,  int length) throws SessionException
			{
				try
				{
					// Switches the shared Cipher from the encryption above to decryption and
					// decrypts the range in place.
					aes.init(Cipher.DECRYPT_MODE, key);
					aes.doFinal(buf, start, length, buf, start);
				}
				catch (Exception e)
				{
					throw new SessionException(e, ErrorCode.READ_FAILED);
				}
			}
		};
		Row row = Row.create(true, 0, true, new TableLink(decrypt), null);
		CharacterColumn code = new CharacterColumn(5);
		code.setInfo("CODE", false, true, true, false);
		CharacterColumn name = new CharacterColumn(3);
		name.setInfo("NAME", false, true, false, false);
		row.appendColumn(code);
		row.appendColumn(name);
		// The index column is the third one appended, so its index is 2.
		assertEquals(2, row.appendColumn(new IndexColumn(0, DataType.KEY)));
		row.setBufferLength(20);
		// Records start at 65, so this reads record 1; setLength sets the number shown as row#1.
		row.setPosition(65);
		row.setLength(1);
		row.readRow(t, Row.Scope.ALL);
		assertEquals("row#1 :CODE(K-17):NAME(ann):K-17", row.toString());

		Row copy = (Row) row.copy();
		assertTrue(row.equals(copy));
		assertEquals(row.hashCode(), copy.hashCode());
		Row empty = Row.create(true, 0, true, null, null);
		assertFalse(row.equals(null) || row.equals(empty) || empty.equals(row));
		assertEquals("K-17", copy.getIndexes().iterator().next().getValue());
		try
		{
			// The copy already holds a KEY index column, so a second is refused as DUPLICATE_KEY.
			copy.appendColumn(new IndexColumn(1, DataType.KEY));
			fail();
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.DUPLICATE_KEY, e.getCode());
		}

		// 85 is 65 plus one record width of 20, the deleted second record; HEAD scope reports it
		// invalid and leaves NAME at ann from the earlier read.
		row.setPosition(85);
		row.setLength(2);
		row.readRow(t, Row.Scope.HEAD);
		assertFalse(((CompactRow) row).getRecord().isValid());
		assertEquals("ann", row.getColumn(1).getValue());
		Row low = (Row) row.copy();
		Row high = (Row) row.copy();
		low.resetLow();
		high.resetHigh();
		assertEquals("row#0 :CODE(<null>):NAME(<null>):<null>", low.toString());
		// resetLow clears values and number so it sorts before the row, while resetHigh sets the
		// number to Integer.MAX_VALUE so it sorts after it.
		assertTrue(low.compare((RowView) row) < 0 && high.compare((RowView) row) > 0);
		assertEquals(Integer.MAX_VALUE, high.getLength());

		// This is past the end of the file, so the read fails with READ_FAILED wrapping
		// OUT_OF_RANGE.
		row.setPosition(1000);
		try
		{
			row.readRow(t, Row.Scope.ALL);
			fail();
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.READ_FAILED, e.getCode());
			assertSame(ErrorCode.OUT_OF_RANGE, ((SessionException) e.getCause()).getCode());
		}
	}

	@Test
	void deletedMarkerReadsTheRecordFlag() throws Exception
	{
		table("P.DBF", 4, " ann", "*bob");
		DbfTable t = open("P.DBF");
		DeletedMarker marker = new DeletedMarker();
		t.flushRow();
		t.checkpoint();
		// ann is live, so the flag reads false; after one move, *bob reads true.
		marker.evaluate(t.getRow());
		assertFalse(marker.getResult());
		move(t, 1);
		marker.evaluate(t.getRow());
		assertTrue(marker.getResult());
	}
}
