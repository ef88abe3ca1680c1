/*
 * Tracks whether a cursor holds the one-byte table lock on its storage. It remembers the storage
 * it locked, so the release goes to that same file even if the cursor's storage has changed since.
 * Only the read mode exists, and the lock is dropped through setLock, clear or dispose.
 */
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
		private final String name;

		private LockMode(String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}

		public static final LockMode READ = new LockMode("Read");
	}

	/** The byte locked for the whole table, past any data and the record lock bytes. */
	private static final long TABLE_LOCK = 0x7FFFFFFFL;

	private BaseCursor cursor;
	private TempPool pool;
	private TableStorage lockedStorage = null;

	RowLockManager(BaseCursor cursor, TempPool pool)
	{
		this.cursor = cursor;
		this.pool = pool;
	}

	// Takes the table's lock on the cursor's file unless held; false while another holder has it.
	public boolean tryLock(long version, LockMode mode) throws SessionException
	{
		// If a lock is already held it returns true at once, without locking a second time.
		if (lockedStorage != null)
			return true;
		TableStorage storage = cursor.getStorage();
		try
		{
			// Takes one byte at TABLE_LOCK, which is above every record lock byte that
			// TableStorage uses.
			storage.lockRange(TABLE_LOCK, 1, version);
		}
		catch (SessionException e)
		{
			// A refused lock is reported as false, so callers can try again instead of catching an
			// exception.
			return false;
		}
		lockedStorage = storage;
		return true;
	}

	// Holds the lock (taking it if it is free) or releases it.
	public void setLock(long version, LockMode mode, boolean hold) throws SessionException
	{
		if (hold)
			tryLock(version, mode);
		else if (lockedStorage != null)
		{
			TableStorage storage = lockedStorage;
			// The field is cleared before unlocking, so this manager no longer counts as a holder
			// even if unlockRange throws.
			lockedStorage = null;
			storage.unlockRange(TABLE_LOCK, 1, version);
		}
	}

	public void clear()
	{
		setLock(0L, LockMode.READ, false);
	}

	public void dispose()
	{
		// Releases any lock before dropping the references to the cursor and the pool.
		clear();
		cursor = null;
		pool = null;
	}
}
