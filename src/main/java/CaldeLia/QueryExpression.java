/*
 * Gives query-tree expressions do-nothing defaults for evaluation, transfer and disposal, with no
 * value type and a false result. A subclass overrides only what it needs.
 */
package CaldeLia;

/**
 * Base of query tree expressions: they read and fill no rows; the name is the expression's text.
 */
abstract class QueryExpression implements Expression
{
	@Override
	public ValueType getValueType()
	{
		return null;
	}

	@Override
	public void evaluate( RowData row)
	{
	}

	@Override
	public boolean getResult()
	{
		return false;
	}

	@Override
	public void transfer( RowData source,  RowData target) throws SessionException
	{
	}

	@Override
	public void dispose()
	{
	}

	/** The text of a node: an expression's name, or the node's own text. */
	static String textOf( Node node)
	{
		// For a node that is not an Expression, String.valueOf is used, so a null node gives the
		// text null.
		return node instanceof Expression ? ((Expression) node).getName() : String.valueOf(node);
	}
}
