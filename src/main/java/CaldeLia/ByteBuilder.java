/*
 * Builds a byte array by reallocating it to the exact size on every append.
 */
package CaldeLia;

import java.util.Arrays;

/**
 * Collects bytes; its buffer is a new array of exactly the bytes appended since the last reset.
 */
class ByteBuilder
{
	private byte[] buffer = new byte[0];

	void reset()
	{
		buffer = new byte[0];
	}

	void append(byte[] src, int from, int to)
	{
		int length = buffer.length;
		// Each append makes a new array, so an array got earlier from getBuffer keeps its old
		// contents after later appends or a reset.
		buffer = Arrays.copyOf(buffer, length + to - from);
		System.arraycopy(src, from, buffer, length, to - from);
	}

	int length()
	{
		return buffer.length;
	}

	byte[] getBuffer()
	{
		return buffer;
	}

	byte[] toArray()
	{
		return buffer.clone();
	}
}
