/*
 * Key contract for a sorted map: a rank, the owning node identified by its id, and a placeholder
 * flag.
 */
package CaldeLia;

/**
 * A key of SortedKeyMap: a rank and the node it belongs to; a placeholder key is never found.
 */
interface SortKey
{
	boolean isPlaceholder();

	long rank();

	KeyNode node();

	/** The node a key belongs to, known by its id. */
	interface KeyNode
	{
		long id();
	}
}
