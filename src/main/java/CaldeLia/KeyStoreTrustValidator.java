/*
 * Holds a java.security KeyStore in a final field fixed at construction.
 */
package CaldeLia;

import java.security.KeyStore;

/**
 * A validator over the trust store it keeps (null when none was loaded).
 */
class KeyStoreTrustValidator implements TrustValidator
{
  final KeyStore keyStore;

  KeyStoreTrustValidator( KeyStore keyStore )
  {
    this.keyStore = keyStore;
  }
}
