/*
 * Appends variable-length integers to a growing buffer and reads them back from a cursor position.
 * The same object can be written and then read, since reads stop at the written length.
 */
package CaldeLia;

import java.util.Arrays;

/**
 * Writes and reads RFC 9000 variable-length integers over a byte buffer.
 */
class FrameWriter
{
  private byte[] data;
  private int length;
  private int position;

  FrameWriter()
  {
    data = new byte[16];
  }

  /** Reads from the given bytes. */
  FrameWriter( byte[] bytes )
  {
    data = bytes;
    length = bytes.length;
  }

  void writeLong( long value )
  {
    if (value < 0 || value >= 1L << 62)
      throw new IllegalArgumentException("Variable-length integer out of range: " + value);
    // Example: 300 needs 2 bytes, which come out as 0x41 0x2C once the length bits are set.
    int n = value < 1 << 6 ? 1 : value < 1 << 14 ? 2 : value < 1 << 30 ? 4 : 8;
    if (length + n > data.length)
      data = Arrays.copyOf(data, Math.max(2 * data.length, length + n));
    for (int i = n - 1; i >= 0; i--)
    {
      data[length + i] = (byte)value;
      value >>>= 8;
    }
    // The two high bits of the first byte give the length: 1, 2, 4 or 8 bytes.
    data[length] |= Integer.numberOfTrailingZeros(n) << 6;
    length += n;
  }

  long readLong()
  {
    // Checks that the whole integer is present before consuming any byte, so a failed read leaves
    // position unchanged.
    if (position >= length || position + (1 << ((data[position] & 0xFF) >> 6)) > length)
      throw new IllegalStateException("Variable-length integer past the end at " + position);
    int n = 1 << ((data[position] & 0xFF) >> 6);
    long value = data[position++] & 0x3F;
    for (int i = 1; i < n; i++)
      value = value << 8 | data[position++] & 0xFF;
    return value;
  }

  byte[] toByteArray()
  {
    return Arrays.copyOf(data, length);
  }
}
