/*
 * Holds one node of a parsed script. Each node adds itself to its parent's children as it is
 * built, so sibling order follows construction order. The handler and location are filled in later
 * by package code.
 */
package CaldeLia;

import java.util.Vector;

/** A node of a parsed script: its kind (ElementKinds), name, parent, children, location and handler. */
class ScriptNode
{
	private final ScriptNode parent;
	private final int kind;
	private final String name;
	private final Vector<ScriptNode> children = new Vector<ScriptNode>();
	/**
	 * Both stay null until package code assigns them after construction.
	 */
	Object handler;
	String location;

	/** Makes a node and adds it as the last child of parent (when there is one). */
	ScriptNode(ScriptNode parent, int kind, String name, String location)
	{
		this.parent = parent;
		this.kind = kind;
		this.name = name;
		this.location = location;
		if (parent != null)
			parent.children.add(this);
	}

	ScriptNode getParent()
	{
		return parent;
	}

	int getKind()
	{
		return kind;
	}

	String getName()
	{
		return name;
	}

	Vector<ScriptNode> getChildren()
	{
		// Returns the live vector rather than a copy, so changing it changes the tree.
		return children;
	}
}
