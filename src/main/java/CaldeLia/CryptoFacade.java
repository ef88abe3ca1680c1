/*
 * Passes each encrypt, decrypt, sign, verify and reset call straight to an engine and keeps the
 * configuration last applied to it.
 */
package CaldeLia;

public class CryptoFacade implements CryptoProvider
{
	CryptoEngine engine = new CryptoEngine();
	CryptoConfig config = new CryptoConfig();

	@Override
	public void setConfig( CryptoConfig value) throws CryptoException
	{
		// The engine field is replaced before configure runs, while config is stored only after
		// configure returns.
		engine = new CryptoEngine();
		engine.configure(value);
		config = value;
	}

	@Override
	public CryptoConfig getConfig()
	{
		return config;
	}

	@Override
	public void reset()
	{
		engine.reset();
	}

	@Override
	public byte[] encrypt( byte[] text,  boolean checkData,  byte[] publicKeyArray,  String keyContainer, String path) throws CryptoException
	{
		return engine.encrypt(text, checkData, publicKeyArray, keyContainer, path);
	}

	@Override
	public byte[] decrypt( byte[] text,  boolean checkData,  byte[] privateKeyArray,  String keyContainer, String path) throws CryptoException
	{
		return engine.decrypt(text, checkData, privateKeyArray, keyContainer, path);
	}

	@Override
	public byte[] sign( byte[] text,  String digest,  boolean sendPrivate,  String path,  int providerType)  throws CryptoException
	{
		return engine.sign(text, digest, sendPrivate, path, providerType);
	}

	@Override
	public boolean verify( byte[] dataToVerify,  byte[] signedData,  String digest,  boolean sendPrivate,  String path,  int providerType,  boolean isPrehash) throws CryptoException
	{
		// The engine takes the signed data before the digest and the data to verify after it, an
		// order unlike this method's parameters.
		return engine.verify(signedData, digest, dataToVerify, sendPrivate, path, providerType, isPrehash);
	}
}
