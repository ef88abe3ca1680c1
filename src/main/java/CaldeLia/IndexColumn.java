/*
 * Mirrors another column of a bound row. It reads no bytes and takes its value from the source
 * column whenever update runs, giving null until a row is bound.
 */
package CaldeLia;

/**
 * An index key column: it takes no record bytes and, after each full read of its row, takes the
 * value of the row's source column as its key.
 */
class IndexColumn extends Row.Column
{
	private final int source;
	private Row row = null;

	IndexColumn(int source, DataType type)
	{
		super(null, type, 0);
		this.source = source;
	}

	void bind(Row row)
	{
		this.row = row;
	}

	public void update(BaseCursor cursor)
	{
		value = row == null ? null : row.getColumn(source).getValue();
	}

	@Override
	public boolean isPlaceholder()
	{
		return true;
	}

	@Override
	protected Row.Column newInstance(boolean nullify) throws SessionException
	{
		// The copy keeps the source index and type but not the bound row, so it yields null on
		// update until bind is called.
		IndexColumn column = new IndexColumn(source, getType());
		if (!nullify)
			column.value = value;
		return column;
	}

	@Override
	public int read(int end, byte[] buffer, int offset, Row.Column val) throws SessionException
	{
		return offset;
	}

	@Override
	public Object getAlternateValue()
	{
		return null;
	}
}
