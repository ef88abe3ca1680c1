/*
 * Opens table files relative to one folder and keeps every open storage in a list. The list lets
 * open check a new request against files already open, and lets closeAll close them all. A storage
 * should be closed through this manager so that its entry leaves the list.
 */
package CaldeLia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * Opens table files by name in a session's folder and keeps them until closed.
 */
class StorageManager
{
	private final File folder;
	private final ArrayList<TableStorage> storages = new ArrayList<TableStorage>();

	StorageManager( File folder)
	{
		this.folder = folder;
	}

	/**
	 * Refused for a missing file, or when it or an open storage of the same file is exclusive.
	 */
	public TableStorage open( String name,  TableStorage.OpenFlags flags,  int recordCount) throws SessionException
	{
		// Normalizing makes names such as sub/../t.dbf and t.dbf match the same open file.
		Path path = folder.toPath().resolve(name).toAbsolutePath().normalize();
		// Two shared opens of one file are allowed. The request is refused when it asks for
		// exclusive access, or when an existing open of that file is exclusive.
		for (int i = 0; i < storages.size(); i++)
			if (storages.get(i).getPath().equals(path) && (flags.isExclusive() || storages.get(i).getHandle().isExclusive()))
				throw new SessionException(null, ErrorCode.OPEN_FAILED, name);
		try
		{
			// The storage joins the list only after the file has opened, so a failed open leaves
			// no entry behind.
			TableStorage storage = new TableStorage(path, flags);
			storages.add(storage);
			return storage;
		}
		catch (IOException e)
		{
			throw new SessionException(e, ErrorCode.OPEN_FAILED, name);
		}
	}

	public void close( TableStorage storage)
	{
		// A null or unknown storage is ignored, so closing the same storage twice does nothing.
		if (storage != null && storages.remove(storage))
			storage.close();
	}

	void closeAll()
	{
		// Closes from the most recently opened file backwards. Each close removes its entry, which
		// is what ends the loop.
		while (!storages.isEmpty())
			close(storages.get(storages.size() - 1));
	}
}
