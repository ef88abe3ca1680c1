/*
 * Fixed set of setting keys, held as shared instances and compared by identity. The private
 * constructor allows no other keys, and toString gives the key's name.
 */
package CaldeLia;

/**
 * Keys of the session settings.
 */
final class SettingKey
{
	private final String name;

	private SettingKey( String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}

	public static final SettingKey VERSION = new SettingKey("VERSION");
	public static final SettingKey SESSION_INFO = new SettingKey("SESSION_INFO");
}
