/*
 * Tests whether an operator accepts how two values are ordered, by matching a less, equal or
 * greater bit against the operator's mask.
 */
package CaldeLia;

import java.math.BigDecimal;

/**
 * Applies a comparison operator to two evaluated values: numbers by value, other values by their natural order.
 */
class ValueComparator
{
	public boolean compare( Object lhs,  Object rhs,  Operator operator) throws Exception
	{
		if (operator.getOrders() == 0)
		{
			throw new IllegalArgumentException("Not a comparison operator: " + operator);
		}
		int order;
		if (lhs instanceof Number && rhs instanceof Number)
		{
			// Going through BigDecimal compares mixed Long and Double exactly, and 2 equals 2.0
			// because compareTo ignores scale.
			order = new BigDecimal(lhs.toString()).compareTo(new BigDecimal(rhs.toString()));
		}
		else
		{
			order = ((Comparable) lhs).compareTo(rhs);
		}
		int accepted = order < 0 ? Operator.LESS_ORDER : order == 0 ? Operator.EQUAL_ORDER : Operator.GREATER_ORDER;
		return (operator.getOrders() & accepted) != 0;
	}
}
