/*
 * Contract for a table header: counts, version, schema and validity. The header is read again by
 * refresh, or after a move to a new key or position.
 */
package CaldeLia;

/**
 * The parsed header of a table file: record count, version, schema and read position.
 */
interface TableHeader
{
	int getRecordCount();

	int getRowCount();

	boolean isValid() throws SessionException;

	long getVersion();

	byte getVersionCode();

	SessionInfo getSchema();

	void refresh() throws SessionException;

	void setKey( long key) throws SessionException;

	void setPosition( long position) throws SessionException;

	void dispose();
}
