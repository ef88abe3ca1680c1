package CaldeLia;

/**
 * The memo cache a table holds; nothing reads from it.
 */
class MemoCache
{
}
