/*
 * Holds the names one tag may be written with and checks a parsed element's name against them.
 */
package CaldeLia;

/** The names one tag may be written with. */
class TagAliases
{
	private final String[] names;

	TagAliases(String... names)
	{
		this.names = names;
	}

	/** Returns the alias the element is named with; any other name is refused. */
	String resolveName(ParsedElement element) throws TemplateException
	{
		for (int i = 0; i < names.length; i++)
		{
			// The match is case-sensitive. With aliases if and test, the name test returns test
			// while IF is refused, and the error message names the first alias.
			if (names[i].equals(element.name))
				return names[i];
		}
		throw new TemplateException(element.name, element.name + " is not a name of " + names[0] + ".", element);
	}
}
