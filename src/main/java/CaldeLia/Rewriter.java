/*
 * Base rewriter that returns each expression unchanged. Subclasses override rewrite to replace
 * nodes.
 */
package CaldeLia;

/**
 * Rewrites an expression tree; this base leaves an expression as it is.
 */
class Rewriter
{
	protected Expression rewrite( Expression expression) throws Exception
	{
		return expression;
	}
}
