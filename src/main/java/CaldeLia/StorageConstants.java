/*
 * Holds -1, the value used for a position or timestamp that has not been set.
 */
package CaldeLia;

/**
 * Constants of the storage layer.
 */
final class StorageConstants
{
	private StorageConstants()
	{
	}

	/** A position or timestamp that is not set. */
	static final long UNSET = -1L;
}
