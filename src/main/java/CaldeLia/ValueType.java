package CaldeLia;

/**
 * The type of the value an expression gives.
 */
interface ValueType
{
}
