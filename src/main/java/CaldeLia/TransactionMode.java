/*
 * Two fixed modes whose ordinals come from a static counter in declaration order. NONE gets 0 and
 * TRANSACTIONAL gets 1, and a constant added at the end would get the next number.
 */
package CaldeLia;

/**
 * Whether a session handle works inside a transaction.
 */
final class TransactionMode
{
	private static int nextOrdinal = 0;
	private final String name;
	private final int ordinal = nextOrdinal++;

	private TransactionMode( String name)
	{
		this.name = name;
	}

	public int getOrdinal()
	{
		return ordinal;
	}

	@Override
	public String toString()
	{
		return name;
	}

	public static final TransactionMode NONE = new TransactionMode("None");
	public static final TransactionMode TRANSACTIONAL = new TransactionMode("Transactional");
}
