/*
 * Stores an owner, directory and short name for a named object. The full name starts equal to the
 * name until setFullName changes it, and requireTable checks a candidate table name's characters.
 */
package CaldeLia;

/**
 * An owned, named object with a full name and a table-name rule.
 */
abstract class NamedObject
{
	/**
	 * The kind of object that owns a named object.
	 */
	interface Owner
	{
	}

	private final Owner owner;
	private final String directory;
	private final String name;
	private String fullName;

	protected NamedObject( Owner owner,  String directory,  String name)
	{
		this.owner = owner;
		this.directory = directory;
		this.name = name;
		this.fullName = name;
	}

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName( String fullName)
	{
		this.fullName = fullName;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * A table name is a letter or '_' followed by letters, digits or '_'.
	 */
	public boolean requireTable( String table)
	{
		// Character.isLetter accepts letters of any script, so "_t1" and "été" pass while "1t", ""
		// and "a-b" fail.
		if (table == null || table.isEmpty() || !(Character.isLetter(table.charAt(0)) || table.charAt(0) == '_'))
			return false;
		for (int i = 1; i < table.length(); i++)
		{
			char c = table.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
				return false;
		}
		return true;
	}
}
