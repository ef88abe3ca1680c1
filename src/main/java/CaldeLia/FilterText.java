/*
 * Keeps a filter's source text beside its compiled expression, which is null for a reserved slot;
 * toString gives the text.
 */
package CaldeLia;

/**
 * The text of a filter and the expression it was compiled to.
 */
final class FilterText
{
	private final String text;
	private final Expression expression;

	FilterText(String text, Expression expression)
	{
		this.text = text;
		this.expression = expression;
	}

	public String getText()
	{
		return text;
	}

	public Expression getExpression()
	{
		return expression;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
