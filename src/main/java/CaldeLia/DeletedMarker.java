/*
 * Expression whose result is true when the last evaluated row's record is not valid; transfer and
 * dispose do nothing.
 */
package CaldeLia;

/**
 * for marking deleted rows
 */
class DeletedMarker implements Expression
{
	private boolean deleted;
	@Override
	public String getName()
	{
		return "!deleted";
	}
	@Override
	public ValueType getValueType()
	{
		return null;
	}

	@Override
	public void evaluate( RowData row)
	{
		// The row must be a RecordRow, or the cast fails.
		deleted = ! ((RecordRow) row).getRecord().isValid();
	}

	@Override
	public boolean getResult()
	{
		return deleted;
	}

	@Override
	public void transfer( RowData source,  RowData target) throws SessionException
	{
	}

	@Override
	public void dispose()
	{
	}
}
