package CaldeLia;

/**
 * A scratch buffer of field bytes.
 */
class FieldBuffer
{
	private byte[] bytes = new byte[0];

	public void dispose()
	{
		bytes = null;
	}
}
