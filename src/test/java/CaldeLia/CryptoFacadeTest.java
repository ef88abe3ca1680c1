/*
 * Tests CryptoFacade encryption, decryption, signing and verification with one 1024-bit RSA key
 * pair, made once and shared by all tests. Keys are supplied as encoded bytes, as key files or as
 * an entry in a PKCS12 store. The tests also cover RandomSource, SecurityUtils.createSecureRandom
 * and the config setter, and files go into a per-test temporary directory.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.*;
import java.security.cert.Certificate;
import java.util.Arrays;
import javax.crypto.Cipher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoFacadeTest
{
	static final byte[] TEXT = "plain text".getBytes();
	static final KeyPair KEYS = pair();

	@TempDir
	Path dir;

	static KeyPair pair()
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes the bytes to a file in the temporary directory and returns its path as text, for the
	 * facade's path argument.
	 */
	String write( String name,  byte[] data) throws Exception
	{
		return Files.write(dir.resolve(name), data).toString();
	}

	/**
	 * Passes only when encrypt refuses the given key sources with CryptoException.
	 */
	static void assertNoKey( CryptoFacade facade,  byte[] key,  String container,  String path)
	{
		try
		{
			facade.encrypt(TEXT, true, key, container, path);
			fail("encrypted without a usable key");
		}
		catch (CryptoException e)
		{
		}
	}

	@Test
	void randomBytes() throws Exception
	{
		byte[] buf = new byte[32];
		new RandomSource().fillBytes(buf);
		// This check fails only if all 32 random bytes come out zero.
		assertFalse(Arrays.equals(new byte[32], buf));
		// A null name yields the platform's default algorithm, a named one is honoured, and an
		// unknown one raises NoSuchAlgorithmException.
		assertEquals(new SecureRandom().getAlgorithm(), SecurityUtils.createSecureRandom(null).getAlgorithm());
		assertEquals("SHA1PRNG", SecurityUtils.createSecureRandom("SHA1PRNG").getAlgorithm());
		try
		{
			SecurityUtils.createSecureRandom("NoSuchRandom");
			fail();
		}
		catch (NoSuchAlgorithmException e)
		{
		}
	}

	@Test
	void encryptDecryptWithPaddingByCheckData() throws Exception
	{
		CryptoFacade facade = new CryptoFacade();
		facade.setConfig(new CryptoConfig());
		byte[] pub = KEYS.getPublic().getEncoded();
		byte[] priv = KEYS.getPrivate().getEncoded();
		// The flag picks the padding: the JDK's OAEP cipher reads what encrypt writes with true,
		// and decrypt with false reads the JDK's PKCS#1 v1.5 output.
		assertArrayEquals(TEXT, facade.decrypt(facade.encrypt(TEXT, true, pub, null, null), true, priv, null, null));
		Cipher oaep = Cipher.getInstance("RSA/ECB/OAEPPadding");
		oaep.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
		assertArrayEquals(TEXT, oaep.doFinal(facade.encrypt(TEXT, true, pub, null, null)));
		Cipher pkcs1 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		pkcs1.init(Cipher.ENCRYPT_MODE, KEYS.getPublic());
		assertArrayEquals(TEXT, facade.decrypt(pkcs1.doFinal(TEXT), false, priv, null, null));
	}

	@Test
	void keysFromFileOrStoreAndMissingKeys() throws Exception
	{
		CryptoFacade facade = new CryptoFacade();
		String pub = write("pub.der", KEYS.getPublic().getEncoded());
		String priv = write("priv.der", KEYS.getPrivate().getEncoded());
		// With null key bytes and no container, the last argument is read as a DER key file.
		assertArrayEquals(TEXT, facade.decrypt(facade.encrypt(TEXT, false, null, null, pub), false, null, null, priv));

		String store = dir.resolve("keys.p12").toString();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-keysize",
				"1024", "-alias", "k", "-dname", "CN=k", "-storepass", "secret", "-keystore", store).start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(store)))
		{
			keys.load(in, "secret".toCharArray());
		}
		Key key = keys.getKey("k", "secret".toCharArray());
		Certificate[] chain = keys.getCertificateChain("k");
		// load(null, null) empties the store object. The entry and the store are then saved again
		// under an empty password, because the facade calls pass none.
		keys.load(null, null);
		keys.setKeyEntry("k", key, new char[0], chain);
		try (OutputStream out = Files.newOutputStream(Path.of(store)))
		{
			keys.store(out, new char[0]);
		}
		assertArrayEquals(TEXT, facade.decrypt(facade.encrypt(TEXT, true, null, "k", store), true, null, "k", store));

		// These are refused: no key source at all, an alias not in the store, a missing file, and
		// a private key used for encryption.
		assertNoKey(facade, null, null, null);
		assertNoKey(facade, null, "other", store);
		assertNoKey(facade, null, null, dir.resolve("none.der").toString());
		assertNoKey(facade, KEYS.getPrivate().getEncoded(), null, null);
		try
		{
			// A private key from another pair must make decryption fail with CryptoException.
			facade.decrypt(facade.encrypt(TEXT, true, null, null, pub), true, pair().getPrivate().getEncoded(), null, null);
			fail("decrypted with another key");
		}
		catch (CryptoException e)
		{
		}
	}

	@Test
	void signAndVerify() throws Exception
	{
		CryptoFacade facade = new CryptoFacade();
		String pub = write("pub.der", KEYS.getPublic().getEncoded());
		String priv = write("priv.der", KEYS.getPrivate().getEncoded());
		byte[] signature = facade.sign(TEXT, "SHA256", true, priv, 1);
		// Verification works from the public key file, and also from the private key file when the
		// flag is set to true.
		assertTrue(facade.verify(TEXT, signature, "SHA256", false, pub, 1, false));
		assertTrue(facade.verify(TEXT, signature, "SHA256", true, priv, 1, false));
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(TEXT);
		// With the last flag set, the data is taken as an already computed SHA-256 hash, so the
		// raw text then fails.
		assertTrue(facade.verify(hash, signature, "SHA256", false, pub, 1, true));
		assertFalse(facade.verify(TEXT, signature, "SHA256", false, pub, 1, true));
		assertFalse(facade.verify("plain texT".getBytes(), signature, "SHA256", false, pub, 1, false));
		// Flipping one bit of the signature must make verification fail.
		signature[7] ^= 1;
		assertFalse(facade.verify(TEXT, signature, "SHA256", false, pub, 1, false));
		try
		{
			facade.sign(TEXT, "SHA256", true, pub, 1);
			fail("signed with a public key");
		}
		catch (CryptoException e)
		{
		}
	}

	@Test
	void configKeptOnlyWhenConfigured() throws Exception
	{
		CryptoFacade facade = new CryptoFacade();
		CryptoConfig config = new CryptoConfig();
		facade.setConfig(config);
		try
		{
			facade.setConfig(null);
			fail();
		}
		catch (CryptoException e)
		{
			// A refused null config leaves the earlier one in place.
			assertSame(config, facade.getConfig());
		}
	}
}
