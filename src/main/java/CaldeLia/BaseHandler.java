package CaldeLia;

/**
 * Base of handlers.
 */
class BaseHandler
{
}
