/*
 * Holds one string. It is encoded as UTF-8 bytes under universal tag 12, the ASN.1 UTF8String, and
 * decoded from the bytes between ptr and end.
 */
package CaldeLia;

import java.nio.charset.StandardCharsets;

/**
 * An ASN.1 UTF8String, also used as a mutable string box.
 */
class TextValue extends Asn1Element
{
	private String value;

	TextValue()
	{
		tag = 12;
	}

	String get()
	{
		return value;
	}

	void set(String value)
	{
		this.value = value;
	}

	boolean startsWith(String prefix)
	{
		return value.startsWith(prefix);
	}

	/** Drops the first n characters. */
	void removeFirst(int n)
	{
		// For the value abcdef and n of 2, the value becomes cdef.
		value = value.substring(n);
	}

	@Override
	public void encode(Asn1Writer bs) throws Asn1Exception
	{
		writeElement(bs, tag, value.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected int decodeBody(byte[] buf, int ptr)
	{
		value = new String(buf, ptr, end - ptr, StandardCharsets.UTF_8);
		return finishDecode(buf, end);
	}
}
