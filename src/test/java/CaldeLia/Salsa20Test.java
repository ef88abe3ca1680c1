/*
 * Checks the Salsa20 stream cipher against known keystream bytes for both key sizes, the XSalsa20
 * variant chosen by the last init argument, in-place encryption that reverses itself, piecewise
 * processing, and the size checks made by init.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class Salsa20Test
{
	static final byte[] IV = new byte[8];

	/**
	 * Every byte is zero except a first byte of 0x80; the length picks a 128- or 256-bit key.
	 */
	static byte[] key( int length)
	{
		byte[] key = new byte[length];
		key[0] = (byte) 0x80;
		return key;
	}

	static byte[] run( Salsa20 cipher,  byte[] data) throws Exception
	{
		// processBytes works in place, so encrypting zeros returns the keystream bytes themselves.
		cipher.processBytes(data);
		return data;
	}

	@Test
	void publishedVectorsAndDecryption() throws Exception
	{
		// eSTREAM Salsa20/20 set 1 vector 0 (128- and 256-bit key), stream bytes 0..63
		Salsa20 cipher = new Salsa20();
		cipher.init(key(16), IV, 0, 20, 0);
		assertEquals("4dfa5e481da23ea09a31022050859936da52fcee218005164f267cb65f5cfd7f"
				+ "2b4f97e0ff16924a52df269515110a07f9e460bc65ef95da58f740b7d1dbb0aa", HexFormat.of().formatHex(run(cipher, new byte[64])));
		cipher.init(key(32), IV, 0, 20, 0);
		assertEquals("e3be8fdd8beca2e3ea8ef9475b29a6e7003951e1097a5c38d23b7a5fad9f6844"
				+ "b22c97559e2723c7cbbd3fe4fc8d9a0744652a83e72a9c461876af4d7ef1a117", HexFormat.of().formatHex(run(cipher, new byte[64])));
		// XSalsa20 (variant 1)
		byte[] xkey = "this is 32-byte key for xsalsa20".getBytes();
		byte[] xiv = "24-byte nonce for xsalsa".getBytes();
		cipher.init(xkey, xiv, 0, 20, 1);
		byte[] data = "Hello world!".getBytes();
		cipher.update(data);
		assertEquals("002d4513843fc240c401e541", HexFormat.of().formatHex(data));
		// Calling init again restarts the keystream, so applying it to the ciphertext restores the
		// plaintext.
		cipher.init(xkey, xiv, 0, 20, 1);
		cipher.update(data);
		assertEquals("Hello world!", new String(data));
	}

	@Test
	void piecesEqualOneCallAndInitStartsAfresh() throws Exception
	{
		Salsa20 cipher = new Salsa20();
		cipher.init(key(32), IV, 0, 20, 0);
		byte[] whole = run(cipher, new byte[200]);
		cipher.init(key(16), IV, 0, 20, 0);
		// A different key runs between the two passes to show that init discards all earlier
		// state.
		run(cipher, new byte[10]);
		cipher.init(key(32), IV, 0, 20, 0);
		byte[] pieces = new byte[200];
		int at = 0;
		// 70, 58 and 72 add up to the 200 bytes of the single call, and 70 ends partway through
		// the second 64-byte block, so leftover keystream must carry over between calls.
		for (int n : new int[] {70, 58, 72})
		{
			System.arraycopy(run(cipher, new byte[n]), 0, pieces, at, n);
			at += n;
		}
		assertArrayEquals(whole, pieces);
	}

	@Test
	void wrongSizesThrow() throws Exception
	{
		// Each row holds key, nonce, variant and expected message: a 24-byte key, a 16-byte key
		// for XSalsa20, a 24-byte nonce for Salsa20, and an 8-byte nonce for XSalsa20.
		Object[][] cases = {{key(24), IV, 0, "salsa20 requires a 128 or 256 bit key"},
				{key(16), new byte[24], 1, "xsalsa20 requires a 256 bit key"},
				{key(32), new byte[24], 0, "salsa20 requires exactly 64 bit iv"},
				{key(32), IV, 1, "xsalsa20 requires exactly 192 bit iv"}};
		for (Object[] c : cases)
			try
			{
				new Salsa20().init((byte[]) c[0], (byte[]) c[1], 0, 20, (Integer) c[2]);
				fail((String) c[3]);
			}
			catch (CipherException e)
			{
				assertEquals(c[3], e.getMessage());
			}
	}
}
