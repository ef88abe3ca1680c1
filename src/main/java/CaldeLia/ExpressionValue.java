/*
 * Wraps a typed literal as a query expression; evaluation ignores both contexts and returns the
 * stored value, and the name is the value's text.
 */
package CaldeLia;

/**
 * A literal expression: it evaluates to its typed value's value and is static.
 */
class ExpressionValue extends QueryExpression
{
	private final TypedValue value;

	ExpressionValue( TypedValue value)
	{
		this.value = value;
	}

	@Override
	public Object evaluate( EvaluationContext context,  RuntimeContext runtime) throws Exception
	{
		return value.getValue();
	}

	@Override
	public boolean isStatic() throws Exception
	{
		return true;
	}

	@Override
	public String getName()
	{
		return value.toString();
	}
}
