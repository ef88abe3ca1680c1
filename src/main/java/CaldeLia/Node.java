package CaldeLia;

/**
 * A node of an expression tree.
 */
interface Node
{
}
