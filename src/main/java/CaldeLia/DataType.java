package CaldeLia;

/**
 * Data types of column values. Ordinals follow declaration order; LAST stays the highest.
 */
final class DataType
{
	private static int nextOrdinal = 0;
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
		return byOrdinal[ordinal];
	}

	public boolean hasFlag( ColumnFlag flag)
	{
		return (flags & flag.getMask()) != 0;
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
	public static final DataType LAST = new DataType("Last", 0);
}
