/*
 * A Row with the generic header; it keeps Row's own createStorage.
 */
package CaldeLia;

/**
 * A row with the generic row header; rows compare by position.
 */
class DefaultRow extends Row
{
	DefaultRow( int first,  int firstSpan,  long timestamp,  boolean ascending,  BlockCipher cipher,  int[] nullMarks) throws SessionException
	{
		super(first, firstSpan, timestamp, ascending, cipher, nullMarks);
	}

	DefaultRow( Row that) throws SessionException
	{
		super(that);
	}

	@Override
	public int compare( RowComparable other)
	{
		// Orders the two rows by getLength; equal lengths give zero.
		return Integer.compare(getLength(), other.getLength());
	}
}
