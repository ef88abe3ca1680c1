/*
 * Walks a template tag: it sets the visitor's location, calls startTag, visits each child
 * element's node in order, then calls endTag.
 */
package CaldeLia;

import java.util.Enumeration;

/** A tag built on a parse-time element that visits its children between startTag and endTag. */
abstract class BlockTag implements TemplateNode
{
	final ParsedElement element;

	BlockTag(ParsedElement element)
	{
		this.element = element;
	}

	@Override
	public void accept(TemplateVisitor visitor) throws ScriptException
	{
		visitor.setLocation(element.location);
		visitor.startTag(this);
		// endTag runs in finally, so the tag is still closed for the visitor when a child throws.
		try
		{
			Enumeration<ParsedElement> children = element.getChildren().elements();
			while (children.hasMoreElements())
			{
				TemplateNode child = (TemplateNode) children.nextElement().node;
				// Child elements that have no node are skipped.
				if (child != null)
					child.accept(visitor);
			}
		}
		finally
		{
			visitor.endTag(this);
		}
	}
}
