/*
 * Checked exception for a property get or set request that cannot be carried out.
 */
package CaldeLia;

/**
 * A property request that cannot be answered.
 */
public class PropertyException extends Exception
{
	PropertyException( String message)
	{
		super(message);
	}
}
