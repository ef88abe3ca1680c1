/*
 * Exercises AbstractXmlNode over one small document with whitespace between its elements: property
 * reads and writes, path forms and misses, the whitespace option, empty input and the read
 * helpers. Each test loads the document afresh through load, whose setInput makes the root current
 * at once.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AbstractXmlNodeTest
{
	static final String XML = "<a>\n <b id=\"p\">one</b>\n <c> 42 </c>\n <b id=\"\">two<d>true</d></b>\n</a>";

	static AbstractXmlNode load( String xml)
	{
		// An empty anonymous subclass is all AbstractXmlNode needs here.
		AbstractXmlNode node = new AbstractXmlNode(null, null) {};
		node.setInput(xml);
		return node;
	}

	static String get( AbstractXmlNode node, String name) throws PropertyException
	{
		return node.getProperty(name, 0);
	}

	@Test
	void navigatesThroughProperties() throws Exception
	{
		AbstractXmlNode node = load(XML);
		node.setProperty("XPath", "/a/b[2]");
		assertEquals("b", get(node, "XElement"));
		assertEquals("two", get(node, "XText"));
		assertEquals("<b id=\"\">two<d>true</d></b>", get(node, "XSubTree"));
		assertEquals("a", get(node, "XParent"));
		assertEquals("1", get(node, "XChildCount"));
		// XChildName and XChildXText take a 0-based index: index 0 under b[2] is d, and index 1
		// under a is c.
		assertEquals("d", node.getProperty("XChildName", 0));
		assertEquals("true", node.getProperty("XChildXText", 0));
		node.setProperty("XPath", "/a");
		assertEquals("3", get(node, "XChildCount"));
		assertEquals("c", node.getProperty("XChildName", 1));
		assertEquals(" 42 ", node.getProperty("XChildXText", 1));
		// An index before the first child or past the last one gives empty strings, not an error.
		for (int i : new int[] {-1, 3})
		{
			assertEquals("", node.getProperty("XChildName", i));
			assertEquals("", node.getProperty("XChildXText", i));
		}
	}

	@Test
	void pathForms()
	{
		AbstractXmlNode node = load(XML);
		assertEquals("/a", node.getPath());
		String[][] cases = { {"/a/b", "/a/b"}, {"/a/b[2]", "/a/b[2]"}, {"/a/[2]", "/a/c"}, {"/a/[3]/d", "/a/b[2]/d"}, {"/[1]/b[1]", "/a/b"} };
		for (String[] c : cases)
		{
			node.setPath(c[0]);
			assertEquals(c[1], node.getPath(), c[0]);
		}
		// Each miss leaves the current element at /a/b, set by the last case. The misses are an
		// absent third b, an unknown root, index 0, a trailing empty step, no leading slash and a
		// non-numeric index.
		for (String miss : new String[] {"/a/b[3]", "/x", "/a/[0]", "/a/", "a/b", "/a/b[x]"})
		{
			assertFalse(node.hasPath(miss), miss);
			node.setPath(miss);
			assertEquals("/a/b", node.getPath(), miss);
		}
		assertTrue(node.hasPath("/a/c"));
		assertEquals("/a/b", node.getPath());
		node.addIndexedPath("/a", 3, "/d");
		assertEquals("/a/b[2]/d", node.getPath());
		node.addIndexedPath("/a", 2);
		assertEquals("c", node.getElement());
	}

	@Test
	void whitespaceOptionTakesEffectOnNextLoad() throws Exception
	{
		AbstractXmlNode node = load(XML);
		assertEquals("False", get(node, "XMLPreserveWhitespace"));
		assertEquals("", node.getText());
		node.setProperty("XMLPreserveWhitespace", "True");
		assertEquals("True", get(node, "XMLPreserveWhitespace"));
		// The new setting does not touch the loaded tree; it takes effect from the next setInput.
		assertEquals("", node.getText());
		node.setInput(XML);
		// The kept whitespace is a's own text, four blank runs around its children. The child
		// count stays 3 because only elements are counted.
		assertEquals("\n \n \n \n", node.getText());
		assertEquals(3, node.getChildCount());
		node.setProperty("XMLPreserveWhitespace", "false");
		node.setInput(XML);
		// With blank text dropped, the subtree is compact and has no XML declaration, yet c's " 42
		// " survives because it is not blank.
		assertEquals("<a><b id=\"p\">one</b><c> 42 </c><b id=\"\">two<d>true</d></b></a>", node.getSubTree());
		try
		{
			node.setProperty("XMLPreserveWhitespace", "yes");
			fail("not a boolean");
		}
		catch (PropertyException e)
		{
			assertTrue(e.getMessage().contains("yes"));
		}
	}

	@Test
	void setsEmptyInputAndUnknownNames() throws Exception
	{
		AbstractXmlNode node = load(XML);
		for (String name : new String[] {"XElement", "XText", "XChildCount", "XPath"})
			assertEquals("", node.handleProperty(new PropertyRequest(name, 0, false, "/a/c")), name);
		assertEquals("c", node.getElement());
		try
		{
			node.getProperty("Nope", 0);
			fail("unknown name");
		}
		catch (PropertyException e)
		{
			assertTrue(e.getMessage().contains("Nope"));
		}
		node.setInput("");
		assertEquals("", node.getPath());
		assertEquals("", get(node, "XElement"));
		assertEquals("0", get(node, "XChildCount"));
		assertEquals("", get(node, "XSubTree"));
		assertFalse(node.hasPath("/a"));
	}

	@Test
	void readHelpers()
	{
		AbstractXmlNode node = load(XML);
		node.setPath("/a/c");
		// The text " 42 " reads as 42, so surrounding spaces are expected to be ignored.
		assertEquals(42, node.readInt());
		assertEquals(42L, node.readLong());
		assertFalse(node.isTrueText());
		node.setPath("/a/b[2]/d");
		assertTrue(node.isTrueText());
		TextBuffer value = new TextBuffer();
		// readPathValue reads an attribute at another path without moving the current element. An
		// empty attribute and a missing element both give false.
		assertTrue(node.readPathValue("/a/b", "id", value));
		assertEquals("p", value.getValue());
		assertEquals("/a/b[2]/d", node.getPath());
		assertFalse(node.readPathValue("/a/b[2]", "id", value));
		assertFalse(node.readPathValue("/a/q", "id", value));
		AbstractXmlNode empty = load("<a><e/></a>");
		// An empty element still gives true with "", which tells it apart from a missing path.
		assertTrue(empty.readPathText("/a/e", value));
		assertEquals("", value.getValue());
		assertEquals("/a", empty.getPath());
		assertFalse(empty.readPathText("/a/f", value));
	}
}
