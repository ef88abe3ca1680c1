/*
 * Describes a row column: id, logical and storage type, name, size, scale and a settable value.
 */
package CaldeLia;

/**
 * A column of a row: its id, types, name, value and size.
 */
interface Field extends Value
{
	int getId();

	DataType getType();

	DataType getStorageType();

	String getName();

	void setValue( Object value) throws SessionException;

	int getSize();

	int getScale();
}
