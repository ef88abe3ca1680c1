/*
 * Named version bytes for table files; getCode gives the byte and toString the name.
 */
package CaldeLia;

/**
 * The version byte (byte 0) of the table file formats.
 */
final class DbfVersion
{
	private final String name;
	private final byte code;

	private DbfVersion( String name,  int code)
	{
		this.name = name;
		// Stored as a signed byte, so 0x83 becomes -125. Compare it with another byte, not with
		// the int 0x83.
		this.code = (byte) code;
	}

	public byte getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return name;
	}

	public static final DbfVersion GENERIC = new DbfVersion("Generic", 0x00);
	/** dBase III with a .DBT memo file. */
	public static final DbfVersion DBASE_III = new DbfVersion("dBase III", 0x83);
	/** dBase IV with a .DBT memo file. */
	public static final DbfVersion DBASE_IV = new DbfVersion("dBase IV", 0x8B);
	/** FoxBASE / FoxPro. */
	public static final DbfVersion FOXPRO = new DbfVersion("FoxPro", 0xFB);
	/** FoxPro 2.x with a .FPT memo file. */
	public static final DbfVersion FOXPRO_2 = new DbfVersion("FoxPro 2", 0xF5);
	public static final DbfVersion VISUAL_FOXPRO = new DbfVersion("Visual FoxPro", 0x30);
}
