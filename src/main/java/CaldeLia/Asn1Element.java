/*
 * Reads and writes DER elements. decode checks the one-byte tag, reads a short- or long-form
 * length, records end and hands the content to a subclass's decodeBody. decodeBody must finish
 * through finishDecode, which is what sets decoded. Any failure returns the start offset with
 * decoded left false.
 */
package CaldeLia;

/**
 * A DER element: a one-byte tag, a definite length and the content.
 */
abstract class Asn1Element
{
	int tag;
	boolean decoded;
	/** The offset just past the content being decoded. */
	int end;

	public abstract void encode(Asn1Writer bs) throws Asn1Exception;

	/** Reads the content from ptr up to end and returns finishDecode's offset, or where it stopped. */
	protected abstract int decodeBody(byte[] buf, int ptr);

	/** Reads the tag and length, then the content; decoded tells whether the element was whole. */
	public int decode(byte[] buf, int ptr)
	{
		decoded = false;
		if (ptr + 2 > buf.length || (buf[ptr] & 0xFF) != tag)
			return ptr;
		int length = buf[ptr + 1] & 0xFF;
		int at = ptr + 2;
		if (length >= 0x80)
		{
			// Long form: the low bits count the length bytes; 0x80 alone (indefinite) is not DER.
			int n = length & 0x7F;
			// An int holds at most four length bytes; for example 82 01 2C gives n = 2 and length
			// 0x012C = 300.
			if (n == 0 || n > 4 || at + n > buf.length)
				return ptr;
			length = 0;
			while (n-- > 0)
				length = length << 8 | buf[at++] & 0xFF;
		}
		// A four-byte length with its top bit set goes negative and is refused here, as is content
		// that runs past the buffer.
		if (length < 0 || length > buf.length - at)
			return ptr;
		end = at + length;
		return decodeBody(buf, at);
	}

	int finishDecode(byte[] buf, int ptr)
	{
		decoded = ptr == end;
		return ptr;
	}

	static void writeElement(Asn1Writer bs, int tag, byte[] content)
	{
		Asn1Writer element = new Asn1Writer();
		element.write(content);
		element.setTag(tag);
		bs.write(element.toByteArray());
	}
}
