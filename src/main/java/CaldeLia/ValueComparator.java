package CaldeLia;

/**
 * Applies a comparison operator to two evaluated values.
 */
class ValueComparator
{
	public boolean compare( Object lhs,  Object rhs,  Operator operator) throws Exception
	{
		throw new UnsupportedOperationException(String.valueOf(operator));
	}
}
