/*
 * A block tag for if; visiting it walks its children like any BlockTag.
 */
package CaldeLia;

/** A conditional (if) tag; an else tag may stand directly inside it. */
class ConditionalTag extends BlockTag
{
	ConditionalTag(ParsedElement element)
	{
		super(element);
	}
}
