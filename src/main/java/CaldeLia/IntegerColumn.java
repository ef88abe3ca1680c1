/*
 * Builds through IntColumn with 0, then sets the value to null.
 */
package CaldeLia;

/**
 * A four-byte little-endian integer field; it starts without a value.
 */
class IntegerColumn extends IntColumn
{
	IntegerColumn()
	{
		super(0);
		value = null;
	}
}
