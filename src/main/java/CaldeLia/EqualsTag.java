/*
 * Adds nothing to BlockTag; the type alone marks an equals block.
 */
package CaldeLia;

/** An equals tag; an else tag may stand directly inside it. */
class EqualsTag extends BlockTag
{
	EqualsTag(ParsedElement element)
	{
		super(element);
	}
}
