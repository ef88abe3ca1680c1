/*
 * Checked exception holding the tag name and element at fault. TagChecks passes null for both.
 */
package CaldeLia;

/** A template that cannot be parsed: names the tag and the element at fault. */
class TemplateException extends Exception
{
	final String tagName;
	final ParsedElement element;

	TemplateException(String tagName, String message, ParsedElement element)
	{
		super(message);
		this.tagName = tagName;
		this.element = element;
	}
}
