/*
 * A query condition. evaluate gives its value in a context, getColumns names the columns it reads,
 * and isStatic tells whether that value never changes.
 */
package CaldeLia;

/**
 * A boolean condition of a query, evaluated in a context.
 */
abstract class Condition
{
	public abstract Object evaluate( EvaluationContext context,  RuntimeContext runtime) throws Exception;

	/** The columns the condition reads. */
	public abstract ColumnSet getColumns( EvaluationContext context) throws Exception;

	/** Whether the condition gives the same result on every evaluation. */
	public abstract boolean isStatic() throws Exception;
}
