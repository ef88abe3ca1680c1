/*
 * Tests reading dBase-family tables through DbfTable: headers and field descriptors, moving
 * between records, binary fields, three memo file formats, open and read failures, and row
 * ordering. Test files are built byte by byte with dbf, so each case controls the exact layout. A
 * StorageSession is opened before each test and closed after it.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbfTableTest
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

	// fields: name, type, length, decimals; records: deletion flag, then each field's bytes
	static byte[] dbf( int version,  boolean vfp,  String[][] fields,  String[]... records)
	{
		// The header as written here is a version byte, three fixed bytes, the record count in 4
		// little-endian bytes, the header length, the record length and 20 zero bytes, 32 in all.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each record starts with a one-byte deletion flag, so for PEOPLE the record length is 1 +
		// 6 + 6 + 8 + 1 = 22.
		int recordLength = 1;
		for (String[] f : fields)
			recordLength += Integer.parseInt(f[2]);
		out.write(version);
		out.write(new byte[] { 124, 5, 17 }, 0, 3);
		le(out, records.length, 4);
		// The header length counts the 32-byte header, 32 bytes per field descriptor and the 0x0D
		// terminator, plus 263 zero bytes when vfp; PEOPLE gives 33 + 128 = 161.
		le(out, 33 + 32 * fields.length + (vfp ? 263 : 0), 2);
		le(out, recordLength, 2);
		out.write(new byte[20], 0, 20);
		for (String[] f : fields)
		{
			// Each 32-byte descriptor holds the name padded to 11 bytes, the type letter, 4 zero
			// bytes, the length, the decimal count and 14 zero bytes.
			out.write(Arrays.copyOf(f[0].getBytes(), 11), 0, 11);
			out.write(f[1].charAt(0));
			out.write(new byte[4], 0, 4);
			out.write(Integer.parseInt(f[2]));
			out.write(Integer.parseInt(f[3]));
			out.write(new byte[14], 0, 14);
		}
		out.write(0x0D);
		out.write(new byte[vfp ? 263 : 0], 0, vfp ? 263 : 0);
		// Record parts are written as ISO-8859-1, one byte per character, so strings from bin keep
		// their exact byte values; 0x1A then ends the file.
		for (String[] r : records)
			for (String part : r)
				out.write(part.getBytes(StandardCharsets.ISO_8859_1), 0, part.length());
		out.write(0x1A);
		return out.toByteArray();
	}

	static void le( ByteArrayOutputStream out,  long value,  int n)
	{
		// Writes the n low-order bytes of value, least significant first; -7 in 4 bytes becomes F9
		// FF FF FF.
		for (int i = 0; i < n; i++)
			out.write((int) (value >> (8 * i)));
	}

	static String bin( long value,  int n)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		le(out, value, n);
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	void write( String name,  byte[] data) throws Exception
	{
		Files.write(new File(dir, name).toPath(), data);
	}

	DbfTable open( String name) throws Exception
	{
		DbfTable table = DbfTable.create(name, session, new SessionHandle(session.getSessionInfo(), TransactionMode.NONE));
		table.open(new TableStorage.OpenFlags(false, false, false), 0);
		return table;
	}

	ErrorCode openFailure( String name) throws Exception
	{
		try
		{
			open(name);
		}
		catch (SessionException e)
		{
			return e.getCode();
		}
		return null;
	}

	static Object value( DbfTable table,  int column)
	{
		return table.getRow().getColumn(column).getValue();
	}

	/**
	 * A move is addCount followed by checkpoint, and the tests read row values only after the
	 * checkpoint.
	 */
	static void move( DbfTable table,  int count) throws Exception
	{
		table.addCount(count);
		table.checkpoint();
	}

	static final String[][] PEOPLE = { { "NAME", "C", "6", "0" }, { "QTY", "N", "6", "2" }, { "BORN", "D", "8", "0" }, { "OK", "L", "1", "0" } };

	byte[] people()
	{
		// Three records: a live one, a deleted one (flag "*") with a blank date and a "?" logical,
		// and a live one with a blank number and "n".
		return dbf(0x03, false, PEOPLE,
			new String[] { " ", "alpha ", "  1.50", "20240229", "T" },
			new String[] { "*", "beta  ", "   -12", "        ", "?" },
			new String[] { " ", "gamma ", "      ", "19991231", "n" });
	}

	@Test
	void sessionGivesVersionAndInfoAndClosesTwice() throws Exception
	{
		assertEquals(8056, session.getVersion());
		assertEquals("dBase 5", session.getSessionInfo().getVersionText());
		assertTrue(session.getSessionInfo().isLegacy());
		session.close();
		session.close();
	}

	@Test
	void openReadsHeaderAndDescriptors() throws Exception
	{
		write("P.DBF", people());
		DbfTable table = open("P.DBF");
		assertEquals(3, table.getRecordCount());
		assertFalse(table.getStorage().getHandle().isReadOnly());
		Row row = table.getRow();
		assertEquals(4, row.count());
		assertEquals("NAME QTY BORN OK", row.getColumn(0).getName() + " " + row.getColumn(1).getName() + " "
			+ row.getColumn(2).getName() + " " + row.getColumn(3).getName());
		assertSame(DataType.NUMERIC, row.getColumn(1).getType());
		assertSame(DataType.DATE, row.getColumn(2).getType());
		assertEquals(6, row.getColumn(1).getSize());
		assertEquals(2, row.getColumn(1).getScale());
		table.dispose();
	}

	@Test
	void movesForwardToEndAndBackToTop() throws Exception
	{
		write("P.DBF", people());
		DbfTable table = open("P.DBF");
		table.flushRow();
		table.checkpoint();
		assertEquals("alpha", value(table, 0));
		assertEquals(new BigDecimal("1.50"), value(table, 1));
		assertEquals(LocalDate.of(2024, 2, 29), value(table, 2));
		assertEquals(Boolean.TRUE, value(table, 3));
		DeletedMarker deleted = new DeletedMarker();
		deleted.evaluate(table.getRow());
		assertFalse(deleted.getResult());
		move(table, 1);
		assertEquals(new BigDecimal("-12"), value(table, 1));
		// A blank date and the "?" logical both read as null.
		assertNull(value(table, 2));
		assertNull(value(table, 3));
		deleted.evaluate(table.getRow());
		assertTrue(deleted.getResult());
		move(table, 1);
		assertEquals("gamma", value(table, 0));
		assertNull(value(table, 1));
		assertEquals(Boolean.FALSE, value(table, 3));
		assertFalse(table.isUpdating());
		// Moving past the last record sets isUpdating, which memoTexts uses as its end test;
		// moving back one returns to gamma.
		move(table, 1);
		assertTrue(table.isUpdating());
		assertFalse(table.isInserting());
		move(table, -1);
		assertFalse(table.isUpdating());
		assertEquals("gamma", value(table, 0));
		// Moving 5 back from the third record runs past the top: isInserting is set and the row
		// stays empty until the next move brings alpha.
		move(table, -5);
		assertTrue(table.isInserting());
		assertEquals(0, table.getRow().getLength());
		move(table, 1);
		assertEquals("alpha", value(table, 0));
		table.dispose();
	}

	@Test
	void visualFoxProBinaryFields() throws Exception
	{
		// The fields hold -7 as a 4-byte integer, 123456 as currency read as 12.3456, the bits of
		// 2.5, and a day word followed by a time word whose 3661000 matches 01:01:01 as
		// milliseconds.
		write("V.DBF", dbf(0x30, true, new String[][] { { "ID", "I", "4", "0" }, { "AMT", "Y", "8", "4" },
			{ "RATE", "B", "8", "2" }, { "AT", "T", "8", "0" }, { "X", "Q", "2", "0" } },
			new String[] { " ", bin(-7, 4), bin(123456, 8), bin(Double.doubleToLongBits(2.5), 8),
				bin(2460000, 4) + bin(3661000, 4), "ab" }));
		DbfTable table = open("V.DBF");
		assertEquals(5, table.getRow().count());
		table.flushRow();
		table.checkpoint();
		assertEquals(Integer.valueOf(-7), value(table, 0));
		assertEquals(new BigDecimal("12.3456"), value(table, 1));
		assertEquals(Double.valueOf(2.5), value(table, 2));
		assertEquals(LocalDateTime.of(2023, 2, 24, 1, 1, 1), value(table, 3));
		assertArrayEquals("ab".getBytes(), (byte[]) value(table, 4));
		table.dispose();
	}

	static final String[][] MEMO = { { "NOTE", "M", "10", "0" } };

	String memoTexts( String name) throws Exception
	{
		DbfTable table = open(name);
		String texts = "";
		table.flushRow();
		table.checkpoint();
		while (!table.isUpdating())
		{
			texts += value(table, 0) + ";";
			move(table, 1);
		}
		table.dispose();
		return texts;
	}

	@Test
	void memoColumnsGetTheTextOfTheirBlocks() throws Exception
	{
		// FoxPro: big-endian header with block size 64, so blocks 8 and 9 follow the 512-byte header
		write("F.DBF", dbf(0xF5, false, MEMO, new String[] { " ", "         8" }, new String[] { " ", "          " },
			new String[] { " ", "         9" }));
		// Blocks are 64 bytes. The 8 header bytes plus 504 zeros end at 512 = 8 × 64, where block
		// 8 starts; its 8-byte block header, 5 text bytes and 51 zeros fill 64, so block 9 starts
		// at 576.
		ByteArrayOutputStream fpt = new ByteArrayOutputStream();
		fpt.write(new byte[] { 0, 0, 0, 10, 0, 0, 0, 64 });
		fpt.write(new byte[504]);
		fpt.write(new byte[] { 0, 0, 0, 1, 0, 0, 0, 5 });
		fpt.write("hello".getBytes());
		fpt.write(new byte[51]);
		fpt.write(new byte[] { 0, 0, 0, 1, 0, 0, 0, 3 });
		fpt.write("abc".getBytes());
		write("F.FPT", fpt.toByteArray());
		assertEquals("hello;null;abc;", memoTexts("F.DBF"));

		// dBase III: 512-byte blocks, a text runs over block ends up to 0x1A
		write("T.DBF", dbf(0x83, false, MEMO, new String[] { " ", "0000000001" }));
		// Block 1 starts at byte 512; the 600 x's end at 1112 = 512 + 600, past the block end at
		// 1024, where 0x1A stops the text.
		byte[] dbt = new byte[3 * 512];
		dbt[0] = 3;
		Arrays.fill(dbt, 512, 512 + 600, (byte) 'x');
		dbt[1112] = 0x1A;
		write("T.DBT", dbt);
		assertEquals("x".repeat(600) + ";", memoTexts("T.DBF"));

		// dBase IV: block size in bytes 20-21, block header FF FF 08 00 and length with these 8 bytes
		write("G.DBF", dbf(0x8B, false, MEMO, new String[] { " ", "         1" }));
		byte[] dbt4 = new byte[2 * 512];
		// Setting byte 21 to 2 makes the little-endian block size 512; the length 12 counts the 8
		// header bytes and the 4 text bytes.
		dbt4[21] = 2;
		System.arraycopy(new byte[] { -1, -1, 8, 0, 12, 0, 0, 0, 'd', 'B', 'I', 'V' }, 0, dbt4, 512, 12);
		write("G.DBT", dbt4);
		assertEquals("dBIV;", memoTexts("G.DBF"));

		// without its memo file the table still opens and moves
		write("N.DBF", dbf(0xF5, false, MEMO, new String[] { " ", "         8" }));
		assertEquals("null;", memoTexts("N.DBF"));
	}

	@Test
	void badNameAndMissingFileRaiseTheirCodes() throws Exception
	{
		try
		{
			DbfTable.create("9 lives.dbf", session, new SessionHandle(session.getSessionInfo(), TransactionMode.NONE));
			fail("name taken");
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.TABLE_NAME_INVALID, e.getCode());
		}
		assertSame(ErrorCode.OPEN_FAILED, openFailure("NONE.DBF"));
	}

	@Test
	void truncatedFilesAreOutOfRange() throws Exception
	{
		// a header cut inside its fixed 32 bytes fails the open
		write("H.DBF", Arrays.copyOf(people(), 20));
		assertSame(ErrorCode.OPEN_FAILED, openFailure("H.DBF"));

		// a file cut inside its second record fails that move and flags both ends
		byte[] data = people();
		// people() is 228 bytes: 161 of header, 3 records of 22 and the 0x1A. Cutting 30 ends the
		// file at 198, inside the second record, which spans bytes 183 to 204.
		write("R.DBF", Arrays.copyOf(data, data.length - 30));
		DbfTable table = open("R.DBF");
		table.flushRow();
		table.checkpoint();
		try
		{
			move(table, 1);
			fail("read past the end");
		}
		catch (SessionException e)
		{
			assertSame(ErrorCode.READ_FAILED, e.getCode());
			assertTrue(table.isInserting() && table.isUpdating());
		}
		table.dispose();
	}

	@Test
	void emptyTableIsAtEndAtOnce() throws Exception
	{
		write("E.DBF", dbf(0x03, false, PEOPLE));
		DbfTable table = open("E.DBF");
		assertEquals(0, table.getRecordCount());
		table.flushRow();
		table.checkpoint();
		assertTrue(table.isUpdating());
		table.dispose();
	}

	@Test
	void rowsCompareByRecordNumberNotValues() throws Exception
	{
		Row low = Row.create(true, 2, false, null, null);
		Row high = Row.create(false, 3, true, null, null);
		CharacterColumn z = new CharacterColumn(1);
		z.setValue("z");
		low.appendColumn(z);
		high.appendColumn(new CharacterColumn(1));
		// low holds "z" and high a blank column, yet low sorts first, so the order follows the 2
		// and 3 given to Row.create; a copy compares equal to its source.
		assertTrue(low.compare((RowComparable) high) < 0);
		assertTrue(high.compare((RowComparable) low) > 0);
		assertEquals(0, ((Row) low.copy()).compare((RowComparable) low));
	}
}
