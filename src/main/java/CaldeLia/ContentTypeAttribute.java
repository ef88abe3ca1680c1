/*
 * Encodes and decodes a sequence of an object identifier followed by a set of values, choosing the
 * value type by the identifier.
 */
package CaldeLia;

class ContentTypeAttribute extends Asn1Element
{
	ObjectIdentifierElement identifier = new ObjectIdentifierElement();
	ElementSet values = new ElementSet(160);

	public ContentTypeAttribute()
	{
		tag = 48;
	}

	@Override
	public void encode(Asn1Writer bs) throws Asn1Exception
	{
		// The body is built in its own writer so it can be tagged as a whole before being appended
		// to the caller's stream.
		Asn1Writer seq = new Asn1Writer();
		identifier.encode(seq);
		values.encode(seq);
		seq.setTag(tag);
		bs.write(seq.toByteArray());
	}

	@Override
	protected int decodeBody( byte[] buf, int ptr)
	{
		ptr = this.identifier.decode(buf, ptr);
		if (!this.identifier.decoded)
			return ptr;
		Object item = null;
		if (this.identifier.value.equals("1.3.6.1.4.1.311.20.2.3"))
		{
			ptr = this.values.decode(buf, ptr, new TextValue());
			if (!this.values.decoded)
				return ptr;
		}
		else if (this.identifier.value.equals("1.3.6.1.4.1.311.25.1"))
		{
			ptr = this.values.decode(buf, ptr, new ReplicationValue());
			if (!this.values.decoded)
				return ptr;
		}
		else
		{
			// Any identifier other than the two above fails decoding with an exception instead of
			// returning a position.
			throw new Asn1Exception(224,
			"Unrecognized Content-Type object identifier " + this.identifier.value);
		}

		return this.finishDecode(buf, ptr);
	}
}
