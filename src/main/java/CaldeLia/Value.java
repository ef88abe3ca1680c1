/*
 * Lets callers test for null before they read the value.
 */
package CaldeLia;

/**
 * A value that may be null.
 */
interface Value
{
	boolean isNull();

	Object getValue();
}
