/*
 * Holds the Mode constants that tell a header how it keeps its bytes. Mode instances are shared
 * and compared by identity.
 */
package CaldeLia;

/**
 * Holder of the storage modes of a header.
 */
final class StorageOptions
{
	private StorageOptions()
	{
	}

	/**
	 * How a header keeps its bytes.
	 */
	static final class Mode
	{
		private final String name;

		private Mode( String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}

		public static final Mode BUFFERED = new Mode("Buffered");
	}
}
