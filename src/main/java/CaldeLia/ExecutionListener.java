package CaldeLia;

/** The caller's listener handed unchanged to each step of a chain. */
interface ExecutionListener
{
}
