/*
 * Encrypts a short UTF-8 text with Salsa20, prints the result in hex, then decrypts it with a
 * second pass using the same key and iv. processBytes changes data in place, so the same array
 * holds first the ciphertext and then the text again.
 */
package CaldeLia;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts a short text with Salsa20/20, prints it in hex, decrypts it and prints the text back.
 */
class SalsaExample
{
	public static void main( String[] args) throws Exception
	{
		byte[] key = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		byte[] iv = "nonce-08".getBytes(StandardCharsets.US_ASCII);
		byte[] data = "Attack at dawn".getBytes(StandardCharsets.UTF_8);

		Salsa20 cipher = new Salsa20();
		cipher.init(key, iv, 0, 20, 0);
		cipher.processBytes(data);
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02x", b));
		System.out.println(hex);

		// Re-initializing with the same key and iv restarts the keystream, so the same call turns
		// the ciphertext back into the text.
		cipher.init(key, iv, 0, 20, 0);
		cipher.processBytes(data);
		System.out.println(new String(data, StandardCharsets.UTF_8));
	}
}
