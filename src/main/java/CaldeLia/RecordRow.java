/*
 * Row data that also gives the table record it belongs to.
 */
package CaldeLia;

/**
 * A row that knows its table record.
 */
interface RecordRow extends RowData
{
	DbfRecord getRecord();
}
