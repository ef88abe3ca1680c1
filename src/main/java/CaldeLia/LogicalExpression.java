/*
 * Joins two nodes with AND or OR. The accessors expose the three parts, and getName wraps the
 * joined text in parentheses so nested expressions keep their grouping.
 */
package CaldeLia;

/**
 * Two nodes joined by a logical operator (AND, OR).
 */
class LogicalExpression extends QueryExpression
{
	private final Node left;
	private final Operator operator;
	private final Node right;

	LogicalExpression( Node left,  Operator operator,  Node right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	Node left()
	{
		return left;
	}

	Operator operator()
	{
		return operator;
	}

	Node right()
	{
		return right;
	}

	@Override
	public String getName()
	{
		return "(" + textOf(left) + " " + operator + " " + textOf(right) + ")";
	}
}
