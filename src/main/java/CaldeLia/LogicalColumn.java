/*
 * Decodes a one-byte logical field, with TRUE as the alternate value.
 */
package CaldeLia;

/**
 * A one-byte logical: T/Y true, F/N false, anything else ('?', blank) null.
 */
class LogicalColumn extends FixedColumn
{
	LogicalColumn()
	{
		super(null, DataType.BOOLEAN, 1);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		// Upper-casing first means lowercase 't', 'y', 'f' and 'n' are accepted too.
		char c = Character.toUpperCase((char) buffer[offset]);
		return c == 'T' || c == 'Y' ? Boolean.TRUE : c == 'F' || c == 'N' ? Boolean.FALSE : null;
	}

	@Override
	public Object getAlternateValue()
	{
		return Boolean.TRUE;
	}
}
