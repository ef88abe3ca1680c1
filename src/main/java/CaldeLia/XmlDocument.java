/*
 * Parses text into a DOM tree when enabled and keeps one current element, which path lookups move
 * and the getters read. Options are stored by putAttribute or addOption and are read only when
 * parse runs. find walks an absolute path from the document node through child, and selectXPath,
 * setPath and hasPath all share it. While nothing is current, every getter returns an empty string
 * or list.
 */
package CaldeLia;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * An XML document parsed with the JDK's DOM, with a current element moved by paths of /name, /name[i]
 * and /[i] (1-based).
 */
class XmlDocument
{
	/**
	 * A step is a name without brackets plus an optional [n]. At most nine digits keep
	 * Integer.parseInt within int range, since 999999999 is below 2^31. The empty string also
	 * matches, so find has to reject it itself.
	 */
	private static final Pattern STEP = Pattern.compile("([^\\[\\]]*)(?:\\[(\\d{1,9})\\])?");

	private final HashMap<String, String> options = new HashMap<String, String>();
	private String input = "";
	private boolean enabled;
	private Document document;
	private Element current;

	XmlDocument( Object node, Object type)
	{
	}

	/**
	 * Empties the document, its input and options, and disables it.
	 */
	void reset()
	{
		options.clear();
		input = "";
		enabled = false;
		document = null;
		current = null;
	}

	/**
	 * Only an enabled document parses its input.
	 */
	void setEnabled( boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Sets an attribute of the document itself, that is one of its options; the namespace is not used.
	 */
	void putAttribute( String name, String ns, String value)
	{
		options.put(name, value);
	}

	/**
	 * Takes "Name=Value". Only PreserveWhitespace is read (on parse); without it blank text is dropped.
	 */
	void addOption( String option)
	{
		// Only the first '=' splits the option, so "A=b=c" gives the name A and the value "b=c".
		// An option without '=' makes substring(0, -1) throw.
		int at = option.indexOf('=');
		putAttribute(option.substring(0, at), "", option.substring(at + 1));
	}

	void setInput( String text)
	{
		input = text;
	}

	/**
	 * Parses the input and makes the root element current; malformed input throws IllegalArgumentException.
	 */
	void parse()
	{
		if (!enabled)
			return;
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(input)));
		}
		catch (Exception e)
		{
			// A failed parse never assigns document, so the earlier tree and current element stay
			// as they were; empty input fails here too.
			throw new IllegalArgumentException("XML input does not parse: " + e.getMessage(), e);
		}
		current = document.getDocumentElement();
		// parseBoolean is true only for "true" in any case, so when the option is missing, blank
		// text is dropped.
		if (!Boolean.parseBoolean(options.get("PreserveWhitespace")))
			dropBlankText(current);
	}

	private static void dropBlankText( Element element)
	{
		org.w3c.dom.Node child = element.getFirstChild();
		while (child != null)
		{
			// The next sibling is read before any removal, because a removed node no longer has
			// siblings to step to.
			org.w3c.dom.Node next = child.getNextSibling();
			if (child instanceof Element)
				dropBlankText((Element) child);
			else if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE && child.getNodeValue().trim().isEmpty())
				element.removeChild(child);
			child = next;
		}
	}

	/**
	 * Moves to the element of an absolute path; returns false, and stays, when none matches.
	 */
	boolean selectXPath( String path)
	{
		Element found = find(path);
		if (found == null)
			return false;
		current = found;
		return true;
	}

	boolean hasXPath( String path)
	{
		return find(path) != null;
	}

	void setPath( String path)
	{
		selectXPath(path);
	}

	private Element find( String path)
	{
		if (document == null || !path.startsWith("/"))
			return null;
		// Starting from the document node lets the first step match the root element, so "/[1]"
		// reaches the root whatever its name.
		org.w3c.dom.Node at = document;
		// The -1 limit keeps a trailing empty step, so "/a/" is rejected and not read as "/a". "/"
		// alone gives one empty step, so the loop always runs and at ends as an Element.
		for (String step : path.substring(1).split("/", -1))
		{
			Matcher m = STEP.matcher(step);
			// A step with neither a name nor an index is refused. "[0]" passes this check, but
			// child never finds it.
			if (!m.matches() || (m.group(1).isEmpty() && m.group(2) == null))
				return null;
			at = child(at, m.group(1), m.group(2) == null ? 1 : Integer.parseInt(m.group(2)));
			if (at == null)
				return null;
		}
		return (Element) at;
	}

	/**
	 * The index-th (1-based) child element with the name, or of any name when the name is empty.
	 */
	private static Element child( org.w3c.dom.Node parent, String name, int index)
	{
		// The index counts down only on matching elements and returns when it reaches zero, so 0
		// or less never matches. For example, name "" with index 2 under <a><b/><c/></a> brings
		// the count to 1 at b and returns c.
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name.isEmpty() || name.equals(n.getNodeName())) && --index == 0)
				return (Element) n;
		return null;
	}

	private static Element parentOf( Element element)
	{
		org.w3c.dom.Node parent = element.getParentNode();
		return parent instanceof Element ? (Element) parent : null;
	}

	/**
	 * The current element's path, each step "name" or "name[i]" for the i-th (i &gt; 1) of that name; "" when empty.
	 */
	String getPath()
	{
		String path = "";
		for (Element e = current; e != null; e = parentOf(e))
		{
			int index = 1;
			// Counts earlier siblings with the same name. The second b under a gets index 2 and
			// the step "/b[2]"; a first occurrence gets no "[1]", which find reads the same way.
			for (org.w3c.dom.Node n = e.getPreviousSibling(); n != null; n = n.getPreviousSibling())
				if (n instanceof Element && n.getNodeName().equals(e.getNodeName()))
					index++;
			path = "/" + e.getNodeName() + (index > 1 ? "[" + index + "]" : "") + path;
		}
		return path;
	}

	String getElement()
	{
		return current == null ? "" : current.getNodeName();
	}

	String getParent()
	{
		Element parent = current == null ? null : parentOf(current);
		return parent == null ? "" : parent.getNodeName();
	}

	/**
	 * The current element's own text: its text and CDATA children, not its descendants'.
	 */
	String getText()
	{
		return current == null ? "" : ownText(current);
	}

	private static String ownText( Element element)
	{
		StringBuilder text = new StringBuilder();
		// CDATASection extends Text, so CDATA content is joined with the plain text, while
		// comments and child elements are skipped.
		for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Text)
				text.append(n.getNodeValue());
		return text.toString();
	}

	String getAttribute( String name)
	{
		// DOM getAttribute returns "" for an absent attribute, so a missing attribute and an empty
		// one look the same.
		return current == null ? "" : current.getAttribute(name);
	}

	/**
	 * The current element and its content as XML text.
	 */
	String getSubTree()
	{
		if (current == null)
			return "";
		try
		{
			Transformer out = TransformerFactory.newInstance().newTransformer();
			out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter text = new StringWriter();
			out.transform(new DOMSource(current), new StreamResult(text));
			return text.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("XML output failed", e);
		}
	}

	Vector<XmlChild> getChildren()
	{
		Vector<XmlChild> children = new Vector<XmlChild>();
		if (current != null)
			for (org.w3c.dom.Node n = current.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					children.add(new XmlChild(n.getNodeName(), ownText((Element) n)));
		return children;
	}

	int getChildCount()
	{
		return getChildren().size();
	}
}
