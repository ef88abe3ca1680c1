/*
 * Two named cursor kinds, TABLE and MEMO, each a NamedObject.Owner whose toString gives its name.
 */
package CaldeLia;

/**
 * Holder of the cursor kinds.
 */
final class CursorType
{
	private CursorType()
	{
	}

	/**
	 * The kind of a cursor, which owns it as a named object.
	 */
	static final class Kind implements NamedObject.Owner
	{
		private final String name;

		/**
		 * The constructor is private, so only the two constants exist and kinds compare by
		 * identity.
		 */
		private Kind( String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}

		public static final Kind TABLE = new Kind("Table");
		public static final Kind MEMO = new Kind("Memo");
	}
}
