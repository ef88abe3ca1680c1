/*
 * Immutable pair of a session's info and its transaction mode, fixed for one open of the session.
 */
package CaldeLia;

/**
 * Per-open options of a session: its info and transaction mode.
 */
class SessionHandle
{
	private final SessionInfo info;
	private final TransactionMode mode;

	SessionHandle( SessionInfo info,  TransactionMode mode)
	{
		this.info = info;
		this.mode = mode;
	}

	public SessionInfo getInfo()
	{
		return info;
	}

	public TransactionMode getTransactionMode()
	{
		return mode;
	}
}
