/*
 * Rejects a parsed tag that has no parent by throwing a template exception with a null tag name
 * and a null element.
 */
package CaldeLia;

/** Checks on where a tag stands in the parsed tree. */
final class TagChecks
{
	private TagChecks()
	{
	}

	/** Refuses a tag that has no parent element. */
	static void checkParent(ParsedElement parent) throws TemplateException
	{
		if (parent == null)
			throw new TemplateException(null, "The tag must be inside another tag.", null);
	}
}
