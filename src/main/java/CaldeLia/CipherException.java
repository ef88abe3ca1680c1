/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package CaldeLia;

/** A cipher was given a key or iv it cannot use. */
class CipherException extends Exception
{
	CipherException( String message)
	{
		super(message);
	}
}
