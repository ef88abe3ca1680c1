/*
 * Collects option bits for a context and its text, then builds an immutable Query from them.
 */
package CaldeLia;

/**
 * Builds a query for a context from its text (null for the default query) and options.
 */
final class QueryBuilder
{
	private final EvaluationContext context;
	private final String text;
	/**
	 * Stays 0 unless withOptions is called. Each call replaces the earlier value and returns this,
	 * so calls can be chained.
	 */
	private int options;

	QueryBuilder( EvaluationContext context,  String text)
	{
		this.context = context;
		this.text = text;
	}

	QueryBuilder withOptions( int options)
	{
		this.options = options;
		return this;
	}

	Query build()
	{
		return new Query(context, text, options);
	}
}
