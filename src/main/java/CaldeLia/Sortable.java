package CaldeLia;

/**
 * Something that sorts against others.
 */
@SuppressWarnings("rawtypes")
interface Sortable extends Comparable
{
}
