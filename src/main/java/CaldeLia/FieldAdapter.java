/*
 * Declares an adapter type constructed from a field model.
 */
package CaldeLia;

/**
 * Adapts a field model.
 */
class FieldAdapter
{
	FieldAdapter( FieldModel model)
	{
	}
}
