/*
 * Each type constant registers itself in a table by ordinal as it is built, so fromOrdinal maps a
 * stored number back to the constant. Flags mark type properties such as KEY.
 */
package CaldeLia;

/**
 * Data types of column values. Ordinals follow declaration order; LAST stays the highest.
 */
final class DataType
{
	/**
	 * Both statics must stay above the constants. Static fields initialize in textual order, so a
	 * constant built first would find byOrdinal still null.
	 */
	private static int nextOrdinal = 0;
	/**
	 * The table has sixteen slots for thirteen types, ordinals 0 to 12. A seventeenth type would
	 * throw during class initialization.
	 */
	private static final DataType[] byOrdinal = new DataType[16];

	private final String name;
	private final int flags;
	private final int ordinal;

	private DataType( String name,  int flags)
	{
		this.name = name;
		this.flags = flags;
		this.ordinal = nextOrdinal++;
		byOrdinal[ordinal] = this;
	}

	public int getOrdinal()
	{
		return ordinal;
	}

	public static DataType fromOrdinal( int ordinal)
	{
		// Ordinals 13 to 15 give null; a negative ordinal or one above 15 throws
		// ArrayIndexOutOfBoundsException.
		return byOrdinal[ordinal];
	}

	public boolean hasFlag( ColumnFlag flag)
	{
		return (flags & flag.getMask()) != 0;
	}

	/**
	 * True when a table field of the given type holds values of this type.
	 */
	public boolean is( FieldType type)
	{
		return type.getDataType() == this;
	}

	@Override
	public String toString()
	{
		return name;
	}

	public static final DataType STRING = new DataType("String", 0);
	public static final DataType TEXT = new DataType("Text", 0);
	public static final DataType INTEGER = new DataType("Integer", 0);
	public static final DataType BOOLEAN = new DataType("Boolean", 0);
	public static final DataType NUMERIC = new DataType("Numeric", 0);
	public static final DataType DOUBLE = new DataType("Double", 0);
	public static final DataType DATE = new DataType("Date", 0);
	public static final DataType DATETIME = new DataType("DateTime", 0);
	public static final DataType CURRENCY = new DataType("Currency", 0);
	public static final DataType OBJECT = new DataType("Object", 0);
	public static final DataType BINARY = new DataType("Binary", 0);
	public static final DataType KEY = new DataType("Key", ColumnFlag.KEY.getMask());
	/**
	 * New types go above LAST so that it keeps the highest ordinal, currently 12.
	 */
	public static final DataType LAST = new DataType("Last", 0);
}
