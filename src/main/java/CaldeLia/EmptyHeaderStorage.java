/*
 * Implements a row header that occupies no bytes. Its length is always 0 and reading consumes
 * nothing, so count, span and timestamp live only in these fields, set through the setters or the
 * three-argument constructor.
 */
package CaldeLia;

/**
 * Row header of no bytes: it only keeps the count, span and timestamp in memory.
 */
class EmptyHeaderStorage implements Row.HeaderStorage
{
	private int count;
	private int span;
	/**
	 * Starts as StorageConstants.UNSET when the no-argument constructor is used.
	 */
	private long timestamp = StorageConstants.UNSET;

	EmptyHeaderStorage()
	{
	}

	EmptyHeaderStorage( int count,  int span,  long timestamp)
	{
		this.count = count;
		this.span = span;
		this.timestamp = timestamp;
	}

	@Override
	public int computeLength( int count,  Row.HeaderStorage type)
	{
		return 0;
	}

	@Override
	public int readFrom( int end,  byte[] buffer,  int offset,  Row.HeaderStorage type) throws SessionException
	{
		// Returns the offset unchanged, so the next reader starts where this header would have
		// been.
		return offset;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public void setCount( int count)
	{
		this.count = count;
	}

	@Override
	public int getSpan()
	{
		return span;
	}

	@Override
	public void setSpan( int span)
	{
		this.span = span;
	}

	@Override
	public long getTimestamp()
	{
		return timestamp;
	}

	@Override
	public void setTimestamp( long timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}
}
