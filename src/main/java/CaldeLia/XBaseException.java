/*
 * An unchecked exception that carries a message and the failure that caused it.
 */
package CaldeLia;

/**
 * Failure of an X-Base table operation.
 */
class XBaseException extends RuntimeException
{
	XBaseException( String message,  Throwable cause)
	{
		super(message, cause);
	}
}
