/*
 * Encodes and decodes an object identifier under universal tag 6. Each arc is written in base 128,
 * with the high bit set on all but its last byte.
 */
package CaldeLia;

import java.io.ByteArrayOutputStream;

/**
 * An ASN.1 OBJECT IDENTIFIER; value is its dotted-decimal text.
 */
class ObjectIdentifierElement extends Asn1Element
{
	String value;

	ObjectIdentifierElement()
	{
		tag = 6;
	}

	@Override
	public void encode(Asn1Writer bs) throws Asn1Exception
	{
		String[] arcs = value.split("\\.");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Example: "1.3.200" encodes as 0x2B, then 0x81 0x48 for 200.
		for (int i = 1; i < arcs.length; i++)
		{
			// The first two arcs share one number, 40 * first + second.
			long arc = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
			int shift = 0;
			while (arc >>> shift + 7 != 0)
				shift += 7;
			for (; shift > 0; shift -= 7)
				body.write((int)(arc >>> shift) & 0x7F | 0x80);
			body.write((int)arc & 0x7F);
		}
		writeElement(bs, tag, body.toByteArray());
	}

	@Override
	protected int decodeBody(byte[] buf, int ptr)
	{
		StringBuilder text = new StringBuilder();
		long arc = 0;
		for (; ptr < end; ptr++)
		{
			arc = arc << 7 | buf[ptr] & 0x7F;
			// A set high bit means more bytes of this arc follow.
			if (buf[ptr] < 0)
				continue;
			// The first number splits back into two arcs. Below 80 it is divided by 40; otherwise
			// the first arc is 2 and the rest is the second.
			if (text.length() == 0)
				text.append(arc < 80 ? arc / 40 : 2).append('.').append(arc < 80 ? arc % 40 : arc - 80);
			else
				text.append('.').append(arc);
			arc = 0;
		}
		// An empty body, or one whose last byte still has its high bit set, leaves value unset.
		if (text.length() == 0 || buf[end - 1] < 0)
			return ptr;
		value = text.toString();
		return finishDecode(buf, ptr);
	}
}
