/*
 * Writes and reads a replication identifier as raw bytes under universal tag 4, the ASN.1 OCTET
 * STRING.
 */
package CaldeLia;

import java.util.Arrays;

/**
 * An ASN.1 OCTET STRING holding a replication identifier.
 */
class ReplicationValue extends Asn1Element
{
	byte[] value;

	public ReplicationValue()
	{
		tag = 4;
	}

	@Override
	public void encode(Asn1Writer bs) throws Asn1Exception
	{
		writeElement(bs, tag, value);
	}

	@Override
	protected int decodeBody(byte[] buf, int ptr)
	{
		// Copies the bytes from ptr up to end, so the value does not share the input buffer.
		value = Arrays.copyOfRange(buf, ptr, end);
		return finishDecode(buf, end);
	}
}
