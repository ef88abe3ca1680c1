/*
 * Buffers DER bytes; setTag wraps everything written so far into one tagged element. Nesting works
 * by encoding children into a fresh writer and then writing that writer's bytes out.
 */
package CaldeLia;

import java.io.ByteArrayOutputStream;

/**
 * A DER output buffer.
 */
class Asn1Writer
{
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	void write(byte[] bytes)
	{
		out.writeBytes(bytes);
	}

	/** Wraps all written so far as one element with this tag and a definite length. */
	void setTag(int tag)
	{
		byte[] content = out.toByteArray();
		int length = content.length;
		out.reset();
		out.write(tag);
		if (length < 0x80)
			out.write(length);
		else
		{
			// n is the number of bytes length needs: 300 has 23 leading zeros, (39 - 23) / 8 = 2,
			// giving 82 01 2C.
			int n = (39 - Integer.numberOfLeadingZeros(length)) / 8;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				out.write(length >>> 8 * i);
		}
		out.writeBytes(content);
	}

	byte[] toByteArray()
	{
		return out.toByteArray();
	}
}
