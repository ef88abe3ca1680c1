/*
 * A block tag for case; visiting it walks its children like any BlockTag.
 */
package CaldeLia;

/** A case tag; an else tag may stand directly inside it. */
class CaseTag extends BlockTag
{
	CaseTag(ParsedElement element)
	{
		super(element);
	}
}
