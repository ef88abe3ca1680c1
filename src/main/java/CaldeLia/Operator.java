/*
 * Defines query operators as constants with their display text and a bit set of accepted orders,
 * where less, equal and greater are bits 1, 2 and 4.
 */
package CaldeLia;

/**
 * Operators of query expressions; a comparison operator holds the orders (less, equal, greater) it accepts.
 */
final class Operator
{
	/**
	 * Distinct powers of two, so operators combine them with | without overlap.
	 */
	static final int LESS_ORDER = 1;
	static final int EQUAL_ORDER = 2;
	static final int GREATER_ORDER = 4;

	private final String text;
	private final int orders;

	private Operator( String text,  int orders)
	{
		this.text = text;
		this.orders = orders;
	}

	/** The orders this operator accepts; 0 for an operator that is no comparison. */
	int getOrders()
	{
		return orders;
	}

	@Override
	public String toString()
	{
		return text;
	}

	public static final Operator EQUAL = new Operator("=", EQUAL_ORDER);
	/**
	 * NOT_EQUAL is 1 | 4 = 5, accepting less and greater but not equal; LESS_EQUAL below is 3 and
	 * GREATER_EQUAL is 6.
	 */
	public static final Operator NOT_EQUAL = new Operator("<>", LESS_ORDER | GREATER_ORDER);
	public static final Operator LESS = new Operator("<", LESS_ORDER);
	public static final Operator LESS_EQUAL = new Operator("<=", LESS_ORDER | EQUAL_ORDER);
	public static final Operator GREATER = new Operator(">", GREATER_ORDER);
	public static final Operator GREATER_EQUAL = new Operator(">=", GREATER_ORDER | EQUAL_ORDER);
	public static final Operator IN = new Operator("IN", 0);
	public static final Operator NOT_IN = new Operator("NOT IN", 0);
	public static final Operator IS = new Operator("IS", 0);
	public static final Operator AND = new Operator("AND", 0);
	public static final Operator OR = new Operator("OR", 0);
}
