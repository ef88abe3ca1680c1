/*
 * An unchecked exception that carries a numeric code beside its message.
 */
package CaldeLia;

/**
 * A failure to encode or decode an ASN.1 element; the code tells which.
 */
class Asn1Exception extends RuntimeException
{
	final int code;

	Asn1Exception(int code, String message)
	{
		super(message);
		this.code = code;
	}
}
