/*
 * Holds the parts of an IS test. getName joins the operand text, operator, predicate and literal
 * name with spaces inside one pair of parentheses.
 */
package CaldeLia;

/**
 * A test of an operand: operand IS predicate, against a literal value.
 */
class IsExpression extends QueryExpression
{
	private final Node operand;
	private final Operator operator;
	private final String predicate;
	private final ExpressionValue value;

	IsExpression( Node operand,  Operator operator,  String predicate,  ExpressionValue value)
	{
		this.operand = operand;
		this.operator = operator;
		this.predicate = predicate;
		this.value = value;
	}

	@Override
	public String getName()
	{
		return "(" + textOf(operand) + " " + operator + " " + predicate + " " + value.getName() + ")";
	}
}
