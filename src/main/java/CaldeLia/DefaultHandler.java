/*
 * Concrete handler that adds no members to the base handler.
 */
package CaldeLia;

public class DefaultHandler extends BaseHandler implements HandlerMarker
{
}
