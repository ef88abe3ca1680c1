/*
 * Creates a SecureRandom by algorithm name when one is given. An unknown name makes getInstance
 * throw NoSuchAlgorithmException.
 */
package CaldeLia;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Security helpers. */
class SecurityUtils
{
	/** The named generator, or the platform's default one when algorithm is null. */
	static SecureRandom createSecureRandom( String algorithm) throws NoSuchAlgorithmException
	{
		return algorithm == null ? new SecureRandom() : SecureRandom.getInstance(algorithm);
	}
}
