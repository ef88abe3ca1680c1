/*
 * Holds one element of a parse tree. Each element adds itself to its parent's child list as it is
 * built, so siblings keep the order in which they were constructed. The node built for the
 * element, its attributes and its location stay open to the package so they can be filled in after
 * construction.
 */
package CaldeLia;

import java.util.Map;
import java.util.Vector;

/** A parse-time element: its name, parent, children, attributes, location and the node built for it. */
class ParsedElement
{
	final String name;
	private final ParsedElement parent;
	private final Vector<ParsedElement> children = new Vector<ParsedElement>();
	Object node;
	Map<String, String> attributes;
	String location;

	/** Makes an element and adds it as the last child of parent (when there is one). */
	ParsedElement(ParsedElement parent, String name, String location)
	{
		this.parent = parent;
		this.name = name;
		this.location = location;
		// The child's place among its siblings is fixed at this moment and cannot be chosen later.
		if (parent != null)
			parent.children.add(this);
	}

	ParsedElement getParent()
	{
		return parent;
	}

	Vector<ParsedElement> getChildren()
	{
		// Returns the live vector rather than a copy, so adding to or removing from it changes the
		// tree.
		return children;
	}
}
