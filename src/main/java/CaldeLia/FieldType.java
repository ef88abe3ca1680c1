/*
 * Maps a descriptor's one-letter type code to a DataType. The constants form a fixed table that
 * typeOf scans, and toString returns the letter.
 */
package CaldeLia;

/**
 * Field types of a table's field descriptors, by their type letter.
 */
final class FieldType
{
	private final char code;
	private final DataType type;

	private FieldType( char code,  DataType type)
	{
		this.code = code;
		this.type = type;
	}

	public DataType getDataType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return String.valueOf(code);
	}

	public static final FieldType CHARACTER = new FieldType('C', DataType.STRING);
	public static final FieldType NUMERIC = new FieldType('N', DataType.NUMERIC);
	public static final FieldType DATE = new FieldType('D', DataType.DATE);
	public static final FieldType DATETIME = new FieldType('T', DataType.DATETIME);
	public static final FieldType LOGICAL = new FieldType('L', DataType.BOOLEAN);
	public static final FieldType MEMO = new FieldType('M', DataType.TEXT);
	public static final FieldType GENERAL = new FieldType('G', DataType.OBJECT);
	public static final FieldType INTEGER = new FieldType('I', DataType.INTEGER);
	public static final FieldType DOUBLE = new FieldType('B', DataType.DOUBLE);
	public static final FieldType CURRENCY = new FieldType('Y', DataType.CURRENCY);

	/**
	 * typeOf scans this array in order and returns the first constant whose letter matches.
	 */
	private static final FieldType[] ALL = { CHARACTER, NUMERIC, DATE, DATETIME, LOGICAL, MEMO, GENERAL, INTEGER, DOUBLE, CURRENCY };

	/**
	 * The value type of a field letter: 'F' is numeric text; 'B' is a double only in Visual FoxPro
	 * (elsewhere a binary memo); unknown letters are raw bytes.
	 */
	static DataType typeOf( char code,  long version)
	{
		// 'F' has no constant of its own and is answered before the table.
		if (code == 'F')
			return DataType.NUMERIC;
		// Only versions 0x30 through 0x32 inclusive fall through to the table's DOUBLE for 'B';
		// for example typeOf('B', 0x03) gives OBJECT while typeOf('B', 0x31) gives DOUBLE.
		if (code == 'B' && (version < 0x30 || version > 0x32))
			return DataType.OBJECT;
		for (int i = 0; i < ALL.length; i++)
			if (ALL[i].code == code)
				return ALL[i].type;
		// Reached for any letter not listed, including the zero char of a blank descriptor.
		return DataType.BINARY;
	}
}
