/*
 * Supplies expressions with the comparator they use to order values.
 */
package CaldeLia;

/**
 * The context an expression is evaluated in; it gives the comparator of values.
 */
interface EvaluationContext
{
	ValueComparator getComparator();
}
