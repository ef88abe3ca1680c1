/*
 * Checked exception that carries the element name and the node at fault. Either may be null;
 * ParentCheck passes null for both.
 */
package CaldeLia;

/** A script that cannot be parsed: names the element and the node at fault. */
class ScriptParseException extends Exception
{
	final String name;
	final ScriptNode node;

	ScriptParseException(String name, String message, ScriptNode node)
	{
		super(message);
		this.name = name;
		this.node = node;
	}
}
