/*
 * Carries one property access: a name matched without regard to case, an index, a flag telling get
 * from set, and the text to set.
 */
package CaldeLia;

/**
 * One get or set request for a named, optionally indexed property.
 */
class PropertyRequest
{
	private final String name;
	private final int index;
	private final boolean get;
	private final String value;

	PropertyRequest( String name, int index, boolean get, String value)
	{
		this.name = name;
		this.index = index;
		this.get = get;
		this.value = value;
	}

	String getName()
	{
		return name;
	}

	/**
	 * Property names are matched without regard to case.
	 */
	boolean isNamed( String other)
	{
		// A null other gives false rather than an exception.
		return name.equalsIgnoreCase(other);
	}

	boolean isGet()
	{
		return get;
	}

	int getIndex()
	{
		return index;
	}

	String getValue()
	{
		return value;
	}

	boolean getBooleanValue() throws PropertyException
	{
		// Accepts true or false in any case, so TRUE gives true. Any other text, such as yes,
		// throws with the name and value in the message, and so does a null value.
		if ("true".equalsIgnoreCase(value))
			return true;
		if ("false".equalsIgnoreCase(value))
			return false;
		throw new PropertyException("Not a boolean value for " + name + ": " + value);
	}
}
