/*
 * Immutable value holding a query's context, text and option bits. QueryBuilder creates it, and
 * QueryTask.run returns one after transforming it.
 */
package CaldeLia;

/**
 * A query: its text (null for the default query), the context it runs in and its option bits.
 */
final class Query
{
	private final EvaluationContext context;
	private final String text;
	private final int options;

	Query( EvaluationContext context,  String text,  int options)
	{
		this.context = context;
		this.text = text;
		this.options = options;
	}

	EvaluationContext getContext()
	{
		return context;
	}

	int getOptions()
	{
		return options;
	}
}
