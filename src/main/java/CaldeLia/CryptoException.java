/*
 * A checked exception carrying a message and the underlying cause, which may be null.
 */
package CaldeLia;

/** A public-key operation failed: no usable key, a bad algorithm or bad data. */
class CryptoException extends Exception
{
	CryptoException( String message,  Throwable cause)
	{
		super(message, cause);
	}
}
