package CaldeLia;

/**
 * Base of document components.
 */
class DocumentComponent
{
}
