/*
 * A provider that holds a CryptoConfig; setConfig may refuse it with a CryptoException. encrypt
 * and decrypt take a DER key or a container and path. sign and verify take a digest name and a
 * path.
 */
package CaldeLia;

/** Public-key encryption and signing with keys given as DER bytes or found at a path. */
interface CryptoProvider
{
	void setConfig( CryptoConfig value) throws CryptoException;

	CryptoConfig getConfig();

	void reset();

	byte[] encrypt( byte[] text,  boolean checkData,  byte[] publicKey,  String keyContainer,  String path) throws CryptoException;

	byte[] decrypt( byte[] text,  boolean checkData,  byte[] privateKey,  String keyContainer,  String path) throws CryptoException;

	byte[] sign( byte[] text,  String digest,  boolean sendPrivate,  String path,  int providerType) throws CryptoException;

	boolean verify( byte[] data,  byte[] signedData,  String digest,  boolean sendPrivate,  String path,  int providerType,  boolean isPrehash) throws CryptoException;
}
