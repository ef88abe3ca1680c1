/*
 * Evaluates a comparison: the left operand is compared with one right operand through the
 * context's comparator, or, for IN and NOT_IN, tested for equality against each expression of a
 * list. Each constructor fills either right or values and leaves the other null, and evaluate and
 * isStatic depend on which one is set.
 */
package CaldeLia;

import java.util.List;

/*
 * Condition which compares an expression with another expression or a list of values
 */
final class ComparisonCondition extends Condition
{
	// ---------- Private fields ----------
	private final Expression left;
	/**
	 * Set only by the list constructor and holds the candidates for IN and NOT_IN; it is null when
	 * the condition was built with a single right operand.
	 */
	private final List<Expression> values;
	private final Expression right;
	private final Operator operator;

	public ComparisonCondition(Expression left, final Operator operator, final Expression right)
	{
		super();
		this.left = left;
		this.operator = operator;
		this.right = right;
		values = null;
	}

	public ComparisonCondition(Expression left, final Operator operator, final List<Expression> inValues)
	{
		super();
		this.left = left;
		this.operator = operator;
		this.right = null;
		values = inValues;
	}

	@Override
	public Object evaluate(EvaluationContext context, final RuntimeContext runtimeContext) throws Exception
	{
		final Object lhs = left.evaluate(context, runtimeContext);
		// Candidates are evaluated one at a time and the loop stops at the first equal one, so
		// later expressions are never evaluated. An empty list gives false here and true for
		// NOT_IN.
		if (operator == Operator.IN)
		{
			for (int i = 0; i < values.size(); i++)
			{
				if (context.getComparator().compare(lhs, values.get(i).evaluate(context, runtimeContext), Operator.EQUAL))
				{
					return true;
				}
			}
			return false;
		}
		else if (operator == Operator.NOT_IN)
		{
			for (int i = 0; i < values.size(); i++)
			{
				if (context.getComparator().compare(lhs, values.get(i).evaluate(context, runtimeContext), Operator.EQUAL))
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			final Object rhs = right.evaluate(context, runtimeContext);
			return context.getComparator().compare(lhs, rhs, operator);
		}
	}
	
	@Override
	public ColumnSet getColumns(final EvaluationContext context) throws Exception
	{
		return ColumnSet.EMPTY;
	}
	
	@Override
	public boolean isStatic() throws Exception
	{
		// The condition is static only when every operand present is static, and the first
		// non-static one ends the check.
		if (!left.isStatic())
		{
			return false;
		}
		if (right != null && !right.isStatic())
		{
			return false;
		}
		if (values != null)
		{
			for (int i = 0; i < values.size(); i++)
			{
				if (!values.get(i).isStatic())
				{
					return false;
				}
			}
		}
		return true;
	}
}
