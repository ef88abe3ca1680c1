package CaldeLia;

/**
 * Row values an expression reads or fills.
 */
interface RowData
{
}
