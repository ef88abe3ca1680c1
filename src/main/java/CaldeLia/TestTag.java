/*
 * Block tag built from a parsed test element. All of its behavior comes from BlockTag.
 */
package CaldeLia;

/** A test tag; an else tag may stand directly inside it. */
class TestTag extends BlockTag
{
	TestTag(ParsedElement element)
	{
		super(element);
	}
}
