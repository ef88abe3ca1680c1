/*
 * Wraps RSA on the JDK. encrypt and decrypt resolve a key through key, then crypt runs a Cipher
 * with OAEP or PKCS#1 v1.5 padding. sign and verify read their key from a DER file and use
 * Signature, with the digest name turned into a JCA algorithm name. Nothing is kept between calls.
 * Every JDK failure comes back as a CryptoException with the cause attached.
 */
package CaldeLia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Locale;
import javax.crypto.Cipher;

/**
 * RSA on the JDK. A key is the DER array given (X.509 public, PKCS#8 private), else entry keyContainer of the
 * key store at path (empty password), else the DER key file at path.
 */
class CryptoEngine
{
	/**
	 * The one empty password is used both to load a key store and to read its private keys. A
	 * store or entry protected by any other password fails with a CryptoException.
	 */
	private static final char[] NO_PASSWORD = new char[0];

	void configure( CryptoConfig config) throws CryptoException
	{
		// Only null is refused; the configuration is not kept.
		if (config == null)
			throw new CryptoException("No crypto configuration given.", null);
	}

	/** Keys are read anew for each call, so the engine holds nothing to clear. */
	void reset()
	{
	}

	byte[] encrypt( byte[] text,  boolean checkData,  byte[] publicKey,  String keyContainer,  String path) throws CryptoException
	{
		// checkData selects OAEP rather than PKCS#1 v1.5 padding in crypt.
		return crypt(Cipher.ENCRYPT_MODE, text, checkData, key(publicKey, keyContainer, path, false));
	}

	byte[] decrypt( byte[] text,  boolean checkData,  byte[] privateKey,  String keyContainer,  String path) throws CryptoException
	{
		return crypt(Cipher.DECRYPT_MODE, text, checkData, key(privateKey, keyContainer, path, true));
	}

	/** Signs text with the private key in the DER file at path. */
	byte[] sign( byte[] text,  String digest,  boolean sendPrivate,  String path,  int providerType) throws CryptoException
	{
		// With no DER array and no container, the key must come from a PKCS#8 DER private-key file
		// at path.
		Key key = key(null, null, path, true);
		try
		{
			Signature signer = Signature.getInstance(algorithm(digest));
			signer.initSign((PrivateKey) key);
			signer.update(text);
			return signer.sign();
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException("Signing failed.", e);
		}
	}

	/**
	 * Checks signature over data with the public key in the DER file at path; with sendPrivate that file holds the
	 * private key and its public half is used. With isPrehash, data is the digest itself.
	 */
	boolean verify( byte[] signature,  String digest,  byte[] data,  boolean sendPrivate,  String path,  int providerType,  boolean isPrehash) throws CryptoException
	{
		Key key = key(null, null, path, sendPrivate);
		try
		{
			if (sendPrivate)
			{
				RSAPrivateCrtKey pair = (RSAPrivateCrtKey) key;
				// The private key must be a CRT key, since such a key also carries the public
				// exponent. The public key is rebuilt from the modulus and that exponent.
				key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(pair.getModulus(), pair.getPublicExponent()));
			}
			// NONEwithRSA checks the raw bytes. The hash is therefore first wrapped in the
			// DigestInfo that the named-digest algorithm would have built.
			Signature verifier = Signature.getInstance(isPrehash ? "NONEwithRSA" : algorithm(digest));
			verifier.initVerify((PublicKey) key);
			verifier.update(isPrehash ? digestInfo(digest, data) : data);
			return verifier.verify(signature);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException("Verifying failed.", e);
		}
	}

	private static byte[] crypt( int mode,  byte[] text,  boolean oaep,  Key key) throws CryptoException
	{
		try
		{
			// Padding limits the text size. A 2048-bit key (256 bytes) takes at most 245 bytes
			// with PKCS#1 v1.5 and 214 with the default OAEP over SHA-1, an overhead of 11 and 42
			// bytes.
			Cipher cipher = Cipher.getInstance(oaep ? "RSA/ECB/OAEPPadding" : "RSA/ECB/PKCS1Padding");
			cipher.init(mode, key);
			return cipher.doFinal(text);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException(mode == Cipher.ENCRYPT_MODE ? "Encryption failed." : "Decryption failed.", e);
		}
	}

	private static Key key( byte[] der,  String keyContainer,  String path,  boolean isPrivate) throws CryptoException
	{
		try
		{
			// The key store is used only when no DER array is given and both path and container
			// are set.
			if (der == null && path != null && keyContainer != null)
			{
				KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
				try (InputStream in = Files.newInputStream(Paths.get(path)))
				{
					store.load(in, NO_PASSWORD);
				}
				Certificate cert = store.getCertificate(keyContainer);
				// A private key comes from the entry itself and a public key from the entry's
				// certificate; a missing entry or certificate leaves null.
				Key key = isPrivate ? store.getKey(keyContainer, NO_PASSWORD) : cert == null ? null : cert.getPublicKey();
				if (key == null)
					throw new CryptoException("No key " + keyContainer + " in " + path + ".", null);
				return key;
			}
			// With a path but no container, the whole file is read as the DER key.
			if (der == null && path != null)
				der = Files.readAllBytes(Paths.get(path));
			if (der == null)
				throw new CryptoException("No key given.", null);
			KeyFactory rsa = KeyFactory.getInstance("RSA");
			// A private key in DER must be PKCS#8 and a public one X.509 SubjectPublicKeyInfo. Any
			// other encoding throws InvalidKeySpecException, which is wrapped below.
			return isPrivate ? rsa.generatePrivate(new PKCS8EncodedKeySpec(der)) : rsa.generatePublic(new X509EncodedKeySpec(der));
		}
		catch (IOException | GeneralSecurityException e)
		{
			throw new CryptoException("Cannot read the RSA key.", e);
		}
	}

	/** "SHA-256" or "sha256" gives "SHA256withRSA". */
	private static String algorithm( String digest)
	{
		// A name the JDK does not know makes Signature.getInstance throw NoSuchAlgorithmException,
		// which sign and verify report as a CryptoException.
		return digest.replace("-", "").toUpperCase(Locale.ROOT) + "withRSA";
	}

	/** The DER DigestInfo that PKCS#1 v1.5 signs: SEQUENCE { SEQUENCE { OID, NULL }, OCTET STRING hash }. */
	private static byte[] digestInfo( String digest,  byte[] hash) throws CryptoException
	{
		String name = digest.replace("-", "").toUpperCase(Locale.ROOT);
		// The order of this list sets the last OID byte, as index + 1: SHA256 gives 1 and SHA224
		// gives 4. Reordering the list changes the OID.
		int sha2 = Arrays.asList("SHA256", "SHA384", "SHA512", "SHA224").indexOf(name);
		byte[] oid;
		// SHA1 has its own five-byte OID; any name outside these five ends in a CryptoException.
		if (name.equals("SHA1"))
			oid = new byte[] {0x2b, 0x0e, 0x03, 0x02, 0x1a};
		else if (sha2 >= 0)
			oid = new byte[] {0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, (byte) (sha2 + 1)};
		else
			throw new CryptoException("Unknown digest " + digest + ".", null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x30);
		// Every length here is a single short-form byte. The outer content is the inner sequence
		// (oid + 6) plus the octet string (hash + 2). A 9-byte OID and a 32-byte hash give 49,
		// below the 128 the short form allows.
		out.write(oid.length + hash.length + 8);
		out.write(0x30);
		out.write(oid.length + 4);
		out.write(0x06);
		out.write(oid.length);
		out.write(oid, 0, oid.length);
		out.write(0x05);
		out.write(0x00);
		out.write(0x04);
		out.write(hash.length);
		out.write(hash, 0, hash.length);
		return out.toByteArray();
	}
}
