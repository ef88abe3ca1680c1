/*
 * Rejects a script node that has no parent by throwing a parse exception whose element name and
 * node are both null.
 */
package CaldeLia;

/** Checks on where a script element stands in the tree. */
final class ParentCheck
{
	private ParentCheck()
	{
	}

	/** Refuses an element that has no parent node. */
	static void verify(ScriptNode parent) throws ScriptParseException
	{
		if (parent == null)
			throw new ScriptParseException(null, "The element must be inside another element.", null);
	}
}
