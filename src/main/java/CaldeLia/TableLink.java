/*
 * Passes the block size and in-place transforms of a byte range straight to the cipher given at
 * construction.
 */
package CaldeLia;

/**
 * Links a table to the caller's block cipher for its rows.
 */
class TableLink implements TableFactory
{
	private final BlockCipher cipher;

	TableLink(BlockCipher cipher)
	{
		this.cipher = cipher;
	}

	@Override
	public int getBlockSize()
	{
		return cipher.getBlockSize();
	}

	@Override
	public void transform(byte[] buffer, int start, int length) throws SessionException
	{
		cipher.transform(buffer, start, length);
	}
}
