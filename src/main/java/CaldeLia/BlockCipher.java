/*
 * Transforms a byte range in place; the range spans whole blocks of getBlockSize bytes.
 */
package CaldeLia;

/**
 * A block cipher that transforms row bytes in place, in whole blocks.
 */
interface BlockCipher
{
	int getBlockSize();

	void transform(byte[] buffer, int start, int length) throws SessionException;
}
