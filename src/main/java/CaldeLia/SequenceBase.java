package CaldeLia;

/**
 * A sequence of nodes.
 */
interface SequenceBase
{
}
