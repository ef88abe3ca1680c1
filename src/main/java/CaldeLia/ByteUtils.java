/*
 * Static decoders of 16-, 32- and 64-bit integers at an offset. Callers must make sure the bytes
 * exist, or an index exception is thrown.
 */
package CaldeLia;

/**
 * Reads numbers from byte arrays: big-endian (row headers) and little-endian (dBase fields).
 */
final class ByteUtils
{
	private ByteUtils()
	{
	}

	static long readLong( byte[] buf,  int off)
	{
		// The low word is masked to unsigned so that its sign bit does not spread into the high
		// word.
		return ((long) readInt(buf, off) << 32) | (readInt(buf, off + 4) & 0xFFFFFFFFL);
	}

	static int readInt( byte[] buf,  int off)
	{
		return (buf[off] & 0xFF) << 24 | (buf[off + 1] & 0xFF) << 16 | (buf[off + 2] & 0xFF) << 8 | (buf[off + 3] & 0xFF);
	}

	static short readShortLE( byte[] buf,  int off)
	{
		// Little-endian: the bytes 34 12 give 0x1234.
		return (short) ((buf[off] & 0xFF) | (buf[off + 1] & 0xFF) << 8);
	}

	static int readIntLE( byte[] buf,  int off)
	{
		return (buf[off] & 0xFF) | (buf[off + 1] & 0xFF) << 8 | (buf[off + 2] & 0xFF) << 16 | (buf[off + 3] & 0xFF) << 24;
	}

	static long readLongLE( byte[] buf,  int off)
	{
		return (readIntLE(buf, off) & 0xFFFFFFFFL) | ((long) readIntLE(buf, off + 4) << 32);
	}
}
