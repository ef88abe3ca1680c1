/*
 * Checks a script node's name against the spellings allowed for one element.
 */
package CaldeLia;

/** The names one script element may be written with. */
class ElementName
{
	private final String[] names;

	ElementName(String... names)
	{
		this.names = names;
	}

	/** Returns the name the node is written with; any other name is refused. */
	String resolve(ScriptNode node) throws ScriptParseException
	{
		// Matching is exact and case-sensitive.
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(node.getName()))
				return names[i];
		}
		// names must not be empty, since the message reads names[0].
		throw new ScriptParseException(node.getName(), node.getName() + " is not a name of " + names[0] + ".", node);
	}
}
