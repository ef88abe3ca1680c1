/*
 * Routes property reads and writes through one hook. getProperty and setProperty each build a
 * PropertyRequest and pass it to handleProperty. Subclasses override handleProperty and defer to
 * the base for names they do not know. setInput wraps the text in a fresh TextBuffer for
 * loadInput.
 */
package CaldeLia;

/**
 * Base of a component: its public property and input entries reach the handleProperty and loadInput hooks.
 */
public abstract class ComponentBase
{
	protected ComponentBase( Object node, Object type)
	{
	}

	/**
	 * The base holds no state of its own; subclasses reset theirs.
	 */
	public void reset()
	{
	}

	/**
	 * Answers names no subclass knows: a PropertyException naming the property.
	 */
	protected String handleProperty( PropertyRequest spec) throws PropertyException
	{
		throw new PropertyException("Unknown property: " + spec.getName());
	}

	protected abstract void loadInput( TextBuffer input);

	protected int compareText( String a, String b)
	{
		return a.compareToIgnoreCase(b);
	}

	/**
	 * Reads a property; index selects the entry of an indexed name and is ignored otherwise.
	 */
	public String getProperty( String name, int index) throws PropertyException
	{
		// A read passes the index, true and no value; a write passes index -1, false and the
		// value.
		return handleProperty(new PropertyRequest(name, index, true, null));
	}

	public void setProperty( String name, String value) throws PropertyException
	{
		handleProperty(new PropertyRequest(name, -1, false, value));
	}

	public void setInput( String text)
	{
		TextBuffer input = new TextBuffer();
		input.set(text);
		loadInput(input);
	}
}
