/*
 * Orders rows by their length value, which stands for the record number.
 */
package CaldeLia;

/**
 * A row compared by its position (its length, the record number).
 */
interface RowComparable
{
	int getLength();

	int compare( RowComparable other);
}
