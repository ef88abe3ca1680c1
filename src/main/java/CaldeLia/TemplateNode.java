/*
 * A template tag that hands itself to a visitor when the template runs.
 */
package CaldeLia;

/** A template tag that a visitor walks at run time. */
interface TemplateNode
{
	void accept(TemplateVisitor visitor) throws ScriptException;
}
