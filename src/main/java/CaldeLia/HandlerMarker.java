package CaldeLia;

/**
 * Marks a handler type.
 */
interface HandlerMarker
{
}
