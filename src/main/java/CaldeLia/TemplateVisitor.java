/*
 * Callback interface for walking a template: it receives location updates, plus start, error and
 * end notices for each tag node.
 */
package CaldeLia;

/** The caller's visitor: told where it is and of each tag's start, end and error. */
interface TemplateVisitor
{
	void setLocation(String location) throws ScriptException;

	void startTag(TemplateNode node) throws ScriptException;

	void handleError(TemplateNode node, ScriptException error) throws ScriptException;

	void endTag(TemplateNode node) throws ScriptException;
}
