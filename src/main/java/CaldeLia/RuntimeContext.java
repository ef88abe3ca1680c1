package CaldeLia;

/**
 * Run-time state handed through expression evaluation.
 */
interface RuntimeContext
{
}
