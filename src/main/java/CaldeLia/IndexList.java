/*
 * Keeps the index columns of one row. add binds each column to that row so its updates read from
 * it, and clear drops the columns without unbinding them.
 */
package CaldeLia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The index columns of a row, refreshed after each full read of it.
 */
final class IndexList implements Iterable<IndexColumn>
{
	private final Row row;
	private final ArrayList<IndexColumn> columns = new ArrayList<IndexColumn>();

	IndexList(Row row)
	{
		this.row = row;
	}

	public void add(IndexColumn column)
	{
		column.bind(row);
		columns.add(column);
	}

	public void clear()
	{
		columns.clear();
	}

	@Override
	public Iterator<IndexColumn> iterator()
	{
		return columns.iterator();
	}
}
