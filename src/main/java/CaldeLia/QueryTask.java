/*
 * Fixes the steps of a query task: run calls initialize, then createQuery, and passes that query
 * to transformQuery, returning what it returns.
 */
package CaldeLia;

/**
 * A task that sets itself up, creates a query in its context and transforms it.
 */
abstract class QueryTask
{
	/**
	 * Must be set through setContext before run, because the abstract steps read it from here.
	 */
	protected EvaluationContext context;

	public void setContext( EvaluationContext context)
	{
		this.context = context;
	}

	/** Runs the task: initialize, then the created query, transformed. */
	public Query run() throws Exception
	{
		initialize();
		return transformQuery(createQuery());
	}

	protected abstract void initialize() throws Exception;

	protected abstract Query transformQuery( Query query) throws Exception;

	protected abstract Query createQuery() throws Exception;
}
