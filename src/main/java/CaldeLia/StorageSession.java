/*
 * Session bound to one folder. It owns the StorageManager that opens the session's table files and
 * keeps the mode number it was created with.
 */
package CaldeLia;

import java.io.File;

/**
 * The concrete session over a folder; its storage manager opens the table files there.
 */
class StorageSession extends AbstractSession
{
	private final StorageManager manager;
	private final int mode;

	StorageSession( File folder,  String version,  boolean legacyStatus,  int mode) throws SessionException
	{
		super(version, legacyStatus);
		this.manager = new StorageManager(folder);
		this.mode = mode;
	}

	public StorageManager getStorageManager()
	{
		return manager;
	}

	@Override
	public int getMode()
	{
		return mode;
	}

	@Override
	protected void release()
	{
		// Closes every open table file before the base session releases its own state.
		manager.closeAll();
		super.release();
	}
}
