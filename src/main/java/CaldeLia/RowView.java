/*
 * Read access to a row's columns by index and to their count, plus ordering.
 */
package CaldeLia;

/**
 * Read view of a row: its columns, position and column count.
 */
interface RowView extends RowComparable, RowData
{
	Field getColumn( int index);

	int count();
}
