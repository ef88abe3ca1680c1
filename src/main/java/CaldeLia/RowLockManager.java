package CaldeLia;

/**
 * The read lock a cursor holds on its table's file while it reads the header and rows.
 */
final class RowLockManager
{
	/**
	 * Lock modes.
	 */
	public static final class LockMode
	{
		private static int nextOrdinal = 0;

		private final String name;
		private final int ordinal;

		private LockMode(String name)
		{
			this.name = name;
			this.ordinal = nextOrdinal++;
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

		public static final LockMode READ = new LockMode("Read");
	}

	private BaseCursor cursor;
	private TempPool pool;
	private boolean held = false;

	RowLockManager(BaseCursor cursor, TempPool pool)
	{
		this.cursor = cursor;
		this.pool = pool;
	}

	public boolean tryLock(long version, LockMode mode) throws SessionException
	{
		return held;
	}

	public void setLock(long version, LockMode mode, boolean lock) throws SessionException
	{
		held = lock;
	}

	public void clear()
	{
		held = false;
	}

	public void dispose()
	{
		clear();
		cursor = null;
		pool = null;
	}
}
