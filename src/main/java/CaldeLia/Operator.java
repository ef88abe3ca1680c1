package CaldeLia;

/**
 * Operators of query expressions.
 */
final class Operator
{
	private final String text;

	private Operator( String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}

	public static final Operator EQUAL = new Operator("=");
	public static final Operator IN = new Operator("IN");
	public static final Operator NOT_IN = new Operator("NOT IN");
	public static final Operator IS = new Operator("IS");
}
