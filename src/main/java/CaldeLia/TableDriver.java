package CaldeLia;

/**
 * A cursor that drives a table.
 */
interface TableDriver
{
}
