/*
 * A read-only pair of a child element's name and its own text, built by XmlDocument.getChildren.
 */
package CaldeLia;

/**
 * A child element as listed by XmlDocument.getChildren: its name and its own text.
 */
public class XmlChild
{
	private final String name;
	private final String xText;

	XmlChild( String name, String xText)
	{
		this.name = name;
		this.xText = xText;
	}

	public String getName()
	{
		return name;
	}

	public String getXText()
	{
		return xText;
	}
}
