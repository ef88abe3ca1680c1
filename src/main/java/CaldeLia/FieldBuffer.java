/*
 * Declares a field buffer whose only member, dispose, has an empty body.
 */
package CaldeLia;

/**
 * A scratch buffer of field bytes; it holds nothing to free.
 */
class FieldBuffer
{
	public void dispose()
	{
	}
}
