/*
 * Combines two uses of an expression. In row filtering, evaluate(row) must run before getResult
 * reads its outcome; query evaluation is unsupported by default and the expression counts as
 * non-static.
 */
package CaldeLia;

/**
 * An expression: a row predicate that can copy linking values from a parent row into a child
 * row, and a node of a query expression tree evaluated in a context.
 */
interface Expression extends Node, Disposable
{
	String getName();

	ValueType getValueType();

	void evaluate( RowData row);

	boolean getResult();

	void transfer( RowData source,  RowData target) throws SessionException;

	default Object evaluate( EvaluationContext context,  RuntimeContext runtime) throws Exception
	{
		throw new UnsupportedOperationException(getName());
	}

	default boolean isStatic() throws Exception
	{
		return false;
	}
}
