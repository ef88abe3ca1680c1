/*
 * Pairs a filter kind with the text and compiled expression it was built from, plus an active flag
 * that starts true. matches evaluates the expression against a row and reads its result.
 */
package CaldeLia;

/**
 * A row filter of a cursor: its kind, and the expression a row must satisfy.
 */
class Filter
{
	/**
	 * Filter kinds; the kind picks the cursor's list and the error a failing filter raises.
	 */
	public static final class Kind
	{
		/**
		 * Shared counter that gives each Kind the next ordinal as the constants are created, so
		 * PRE is 0, POST 1, RANGE 2 and ORDER 3.
		 */
		private static int nextOrdinal = 0;

		private final String name;
		private final int ordinal;

		private Kind(String name)
		{
			this.name = name;
			this.ordinal = nextOrdinal++;
		}

		public int getOrdinal()
		{
			return ordinal;
		}

		/**
		 * Compares by ordinal; a null argument is never the same kind.
		 */
		public boolean is(Kind other)
		{
			return other != null && ordinal == other.ordinal;
		}

		@Override
		public String toString()
		{
			return name;
		}

		public static final Kind PRE = new Kind("Pre");
		public static final Kind POST = new Kind("Post");
		public static final Kind RANGE = new Kind("Range");
		public static final Kind ORDER = new Kind("Order");
	}

	private final Kind kind;
	private final FilterText filterText;
	private boolean active = true;

	Filter(Kind kind, String text, Expression expression)
	{
		this.kind = kind;
		this.filterText = new FilterText(text, expression);
	}

	public Kind getKind()
	{
		return kind;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	// True when the row satisfies the filter's expression; a filter without one is never satisfied.
	public boolean matches(Row row)
	{
		Expression condition = filterText.getExpression();
		if (condition == null)
			return false;
		// evaluate stores the outcome inside the expression, so getResult must follow it with no
		// other evaluation between.
		condition.evaluate(row);
		return condition.getResult();
	}

	// The order clause an ORDER filter sorts by: its text.
	public String getOrder()
	{
		return filterText.getText();
	}

	public FilterText getExpression()
	{
		return filterText;
	}
}
