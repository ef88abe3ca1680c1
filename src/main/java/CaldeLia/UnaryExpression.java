/*
 * Wraps one operand node and names itself by the operand's text from textOf, inside parentheses.
 */
package CaldeLia;

/**
 * A unary expression over one operand.
 */
class UnaryExpression extends QueryExpression
{
	private final Node operand;

	UnaryExpression( Node operand)
	{
		this.operand = operand;
	}

	Node operand()
	{
		return operand;
	}

	@Override
	public String getName()
	{
		return "(" + textOf(operand) + ")";
	}
}
