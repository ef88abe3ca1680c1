/*
 * Wraps one open table file in a FileChannel. Reads fill a caller's buffer from an absolute file
 * position. Locks are taken on byte ranges near offset 0x7FFFFFFF. Each FileLock is kept in a map
 * keyed by its start offset, and unlockRange looks it up there, so a range must be unlocked with
 * the same offset it was locked at. Record locks count down from RECORD_LOCKS, and the table lock
 * that RowLockManager takes sits one byte above them. close gives up the file and deletes it when
 * the storage is temporary.
 */
package CaldeLia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;

/**
 * An open table file: positioned reads and locks on byte ranges of the file.
 */
class TableStorage
{
	/** Record n is locked at the byte RECORD_LOCKS - n, past any data. */
	private static final long RECORD_LOCKS = 0x7FFFFFFEL;

	/**
	 * The flags a file is opened with.
	 */
	static class OpenFlags
	{
		private final boolean readOnly;
		private final boolean exclusive;
		private final boolean temporary;

		OpenFlags( boolean readOnly,  boolean exclusive,  boolean temporary)
		{
			this.readOnly = readOnly;
			this.exclusive = exclusive;
			this.temporary = temporary;
		}

		public boolean isReadOnly()
		{
			return readOnly;
		}

		public boolean isExclusive()
		{
			return exclusive;
		}

		public boolean isTemporary()
		{
			return temporary;
		}

		/** A temporary file must be opened exclusive. */
		public boolean isValidMode()
		{
			return !temporary || exclusive;
		}
	}

	/**
	 * State of the file behind a storage.
	 */
	static class FileState
	{
		/**
		 * Starts true, and checkpoint is the only method in this class that writes it.
		 */
		private boolean committed = true;
		private final boolean shared;

		FileState( boolean shared)
		{
			this.shared = shared;
		}

		public boolean isCommitted()
		{
			return committed;
		}

		public boolean isShared()
		{
			return shared;
		}
	}

	private final Path path;
	private final OpenFlags flags;
	private final FileChannel channel;
	private final FileState file;
	private final HashMap<Long, FileLock> locks = new HashMap<Long, FileLock>();

	TableStorage( Path path,  OpenFlags flags) throws IOException
	{
		this.path = path;
		this.flags = flags;
		// Without CREATE, opening a missing file throws. A read-only flag opens the file for
		// reading only.
		this.channel = flags.isReadOnly() ? FileChannel.open(path, StandardOpenOption.READ)
			: FileChannel.open(path, StandardOpenOption.READ, StandardOpenOption.WRITE);
		// A storage that is not opened exclusive is marked shared.
		this.file = new FileState(!flags.isExclusive());
	}

	Path getPath()
	{
		return path;
	}

	public FileState getFile()
	{
		return file;
	}

	public String getName()
	{
		return path.toString();
	}

	public String getFileName()
	{
		return path.getFileName().toString();
	}

	public OpenFlags getHandle()
	{
		return flags;
	}

	/**
	 * Reads up to length bytes at position into buf; returns how many were read (the end of the
	 * valid bytes), or -1 for a negative position.
	 */
	public int read( long version,  long position,  byte[] buf,  int length,  boolean headOnly) throws IOException
	{
		// A negative position returns -1 without reading anything.
		if (position < 0)
			return -1;
		ByteBuffer target = ByteBuffer.wrap(buf, 0, length);
		// Each read starts at position plus the bytes already read and leaves the channel's own
		// position unchanged. The loop stops when the buffer is full or a read returns 0 or -1 at
		// end of file. For a 20-byte file, position 0 and length 32 return 20.
		while (target.hasRemaining() && channel.read(target, position + target.position()) > 0)
		{
		}
		return target.position();
	}

	public void checkpoint( long version)
	{
		try
		{
			// force(false) flushes file content but not metadata. A read-only file has nothing to
			// flush, so only the committed flag is set.
			if (!flags.isReadOnly())
				channel.force(false);
			file.committed = true;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void lockRecords( int record,  int size,  long version) throws SessionException
	{
		// Record 0 locks byte 0x7FFFFFFE and record 5 locks byte 0x7FFFFFF9, so higher records sit
		// at lower offsets.
		lockRange(RECORD_LOCKS - record, size, version);
	}

	public void unlockRecords( int record,  int size,  long version) throws SessionException
	{
		unlockRange(RECORD_LOCKS - record, size, version);
	}

	/**
	 * Locks the range (shared on a read-only file); refused while another holder has it.
	 */
	public void lockRange( long offset,  int size,  long version) throws SessionException
	{
		FileLock lock;
		try
		{
			// A read-only file takes a shared lock, because FileChannel refuses an exclusive lock
			// on a channel that is not open for writing. tryLock returns null when another process
			// holds the range, and throws OverlappingFileLockException when this JVM already holds
			// it. Both cases end in LOCK_STORAGE_FAILED.
			lock = channel.tryLock(offset, size, flags.isReadOnly());
		}
		catch (IOException | OverlappingFileLockException e)
		{
			throw new SessionException(e, ErrorCode.LOCK_STORAGE_FAILED, Long.valueOf(offset));
		}
		if (lock == null)
			throw new SessionException(null, ErrorCode.LOCK_STORAGE_FAILED, Long.valueOf(offset));
		// Because an overlapping lock from this JVM throws above, an existing entry at this offset
		// is never silently replaced.
		locks.put(Long.valueOf(offset), lock);
	}

	public void unlockRange( long offset,  int size,  long version) throws SessionException
	{
		// The entry is removed before release, so it is gone even if release fails. An offset with
		// no lock fails with LOCK_STORAGE_FAILED.
		FileLock lock = locks.remove(Long.valueOf(offset));
		try
		{
			if (lock == null)
				throw new IOException("not locked");
			lock.release();
		}
		catch (IOException e)
		{
			throw new SessionException(e, ErrorCode.LOCK_STORAGE_FAILED, Long.valueOf(offset));
		}
	}

	/**
	 * Releases the locks and the file; a temporary file is deleted.
	 */
	void close()
	{
		try
		{
			// Clearing only drops the map entries; closing the channel is what releases the locks
			// it holds.
			locks.clear();
			channel.close();
			// The temporary file is deleted only after the channel has been closed.
			if (flags.isTemporary())
				Files.deleteIfExists(path);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
