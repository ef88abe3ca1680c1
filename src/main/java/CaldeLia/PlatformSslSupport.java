/*
 * Static helpers for the SSL setup of a component and for choosing a certificate trust validator.
 * configureServerCert resolves three methods by name on a given component through a reflector,
 * then applies a configured value first as an accepted server certificate, by file or as encoded
 * text, and then as server CA certificates. createPlatformValidator reads a validator switch and
 * four trust store settings from a connection config and builds a key-store-backed validator
 * through loadKeyStoreValidator. When loading throws, it logs through reportInitFailure and
 * returns a failing validator instead. trustedAuthType asks a certificate object for its
 * authentication scheme according to its type.
 */
package CaldeLia;

import java.io.FileInputStream;
import java.security.KeyStore;

/**
 * SSL helpers: server certificate configuration of components and platform trust validation.
 */
public class PlatformSslSupport
{
  /**
   * Logs a fixed message and then the exception itself, both at level 1 under the config tag, so
   * the log shows the failure context before the detail.
   */
  public static void reportInitFailure( ConfigLogger logger, Exception exception )
  {
    // A null logger makes the whole method a no-op, which lets callers pass an optional logger
    // without checking it.
    if ( logger != null )
    {
      logger.log( 1, LogTag.CONFIG,
                  "Failed to initialize platform SSL validator." );
      logger.log( 1, LogTag.CONFIG, exception );
    }
  }

  /**
   * Returns the authentication scheme for a trusted certificate or an empty string if the trusted
   * certificate does not support it.
   */
  public static String trustedAuthType( Object certObject )
  {
    // The type checks run in order and the first match wins, so an object implementing several of
    // these types is answered by the earliest one listed. Every branch passes the same query
    // string to authType and returns its result as is, so a null from authType reaches the caller
    // unchanged.
    try
    {
      if ( certObject instanceof AuthSource01 )
        return ((AuthSource01)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource02 )
        return ((AuthSource02)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource03 )
        return ((AuthSource03)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource04 )
        return ((AuthSource04)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource05 )
        return ((AuthSource05)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource06 )
        return ((AuthSource06)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource07 )
        return ((AuthSource07)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource08 )
        return ((AuthSource08)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource09 )
        return ((AuthSource09)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource10 )
        return ((AuthSource10)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource11 )
        return ((AuthSource11)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource12 )
        return ((AuthSource12)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource13 )
        return ((AuthSource13)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource14 )
        return ((AuthSource14)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource15 )
        return ((AuthSource15)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource16 )
        return ((AuthSource16)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource17 )
        return ((AuthSource17)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource18 )
        return ((AuthSource18)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource19 )
        return ((AuthSource19)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource20 )
        return ((AuthSource20)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource21 )
        return ((AuthSource21)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource22 )
        return ((AuthSource22)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource23 )
        return ((AuthSource23)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource24 )
        return ((AuthSource24)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource25 )
        return ((AuthSource25)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource26 )
        return ((AuthSource26)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource27 )
        return ((AuthSource27)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource28 )
        return ((AuthSource28)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource29 )
        return ((AuthSource29)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource30 )
        return ((AuthSource30)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource31 )
        return ((AuthSource31)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource32 )
        return ((AuthSource32)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource33 )
        return ((AuthSource33)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource34 )
        return ((AuthSource34)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource35 )
        return ((AuthSource35)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource36 )
        return ((AuthSource36)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource37 )
        return ((AuthSource37)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource38 )
        return ((AuthSource38)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource39 )
        return ((AuthSource39)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource40 )
        return ((AuthSource40)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource41 )
        return ((AuthSource41)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource42 )
        return ((AuthSource42)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource43 )
        return ((AuthSource43)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource44 )
        return ((AuthSource44)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource45 )
        return ((AuthSource45)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource46 )
        return ((AuthSource46)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource47 )
        return ((AuthSource47)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource48 )
        return ((AuthSource48)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource49 )
        return ((AuthSource49)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource50 )
        return ((AuthSource50)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource51 )
        return ((AuthSource51)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource52 )
        return ((AuthSource52)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource53 )
        return ((AuthSource53)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource54 )
        return ((AuthSource54)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource55 )
        return ((AuthSource55)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource56 )
        return ((AuthSource56)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource57 )
        return ((AuthSource57)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource58 )
        return ((AuthSource58)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource59 )
        return ((AuthSource59)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource60 )
        return ((AuthSource60)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource61 )
        return ((AuthSource61)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource62 )
        return ((AuthSource62)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource63 )
        return ((AuthSource63)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource64 )
        return ((AuthSource64)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource65 )
        return ((AuthSource65)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource66 )
        return ((AuthSource66)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource67 )
        return ((AuthSource67)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource68 )
        return ((AuthSource68)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource69 )
        return ((AuthSource69)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource70 )
        return ((AuthSource70)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource71 )
        return ((AuthSource71)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource72 )
        return ((AuthSource72)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource73 )
        return ((AuthSource73)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource74 )
        return ((AuthSource74)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource75 )
        return ((AuthSource75)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource76 )
        return ((AuthSource76)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource77 )
        return ((AuthSource77)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource78 )
        return ((AuthSource78)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource79 )
        return ((AuthSource79)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource80 )
        return ((AuthSource80)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource81 )
        return ((AuthSource81)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource82 )
        return ((AuthSource82)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource83 )
        return ((AuthSource83)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource84 )
        return ((AuthSource84)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource85 )
        return ((AuthSource85)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource86 )
        return ((AuthSource86)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource87 )
        return ((AuthSource87)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource88 )
        return ((AuthSource88)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource89 )
        return ((AuthSource89)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource90 )
        return ((AuthSource90)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource91 )
        return ((AuthSource91)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource92 )
        return ((AuthSource92)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource93 )
        return ((AuthSource93)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource94 )
        return ((AuthSource94)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource95 )
        return ((AuthSource95)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource96 )
        return ((AuthSource96)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource97 )
        return ((AuthSource97)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource98 )
        return ((AuthSource98)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource99 )
        return ((AuthSource99)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource100 )
        return ((AuthSource100)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource101 )
        return ((AuthSource101)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource102 )
        return ((AuthSource102)certObject).authType( "CheckTrustedAuthType" );
      if ( certObject instanceof AuthSource103 )
        return ((AuthSource103)certObject).authType( "CheckTrustedAuthType" );
      // No listed type matched, so the certificate is reported as not supporting a scheme.
      return "";
    }
    catch ( Exception e )
    {
      // Any exception thrown by authType also yields the empty string, so callers cannot tell a
      // failed lookup from an unsupported certificate.
      return "";
    }
  }

  /**
   * Applies value to the component in up to two steps: as an accepted server certificate unless
   * value matches the "*" pattern, and then as the SSLServerCACerts config entry. A failure in one
   * step is logged at level 4 and does not stop the next step.
   */
  public static void configureServerCert( Object connection, String value, ConfigLogger logger )
  {
    // A blank value leaves the component untouched: no method is resolved and nothing is logged.
    if ( StringUtil.isBlank( value ) )
      return;

    // Indices under which the three methods are resolved below and later passed back to invoke;
    // each index must match the method resolved under it.
    final int SSL_CONFIG = 0, SSL_CERTFILE = 1, SSL_ENCODEDCERT = 2;

    // The reflector wraps the component object, so the methods are found by name and parameter
    // types and the component's own type never appears in this code.
    ComponentReflector helper = new ComponentReflector( connection, 3 );
    try
    {
      // All three lookups must succeed before anything is applied; if any one throws, the
      // component is taken to be of the wrong type.
      helper.resolveMethod( SSL_CONFIG, "config", new Class<?>[] { String.class } );
      helper.resolveMethod( SSL_CERTFILE, "setSSLAcceptServerCert", new Class<?>[] { String.class } );
      // A second overload of the same method name, told apart from the single-string one by its
      // parameter types: an int followed by three strings.
      helper.resolveMethod( SSL_ENCODEDCERT, "setSSLAcceptServerCert", new Class<?>[] { int.class, String.class, String.class, String.class } );
    }
    catch ( Exception ex )
    {
      // Logged at level 1, unlike the level 4 used for the per-step failures below, and the method
      // returns before touching the component.
      if ( logger != null )
        logger.log( 1, LogTag.CONFIG, "Cannot configure SSLServerCert: component [" + connection + "] is not the expected type" );
      return;
    }

    // Becomes true only after the file form succeeds, so the encoded form is tried only when value
    // is not a file or when the file call threw.
    boolean terminate = false;
    // set SSLAcceptServerCert (file)
    if ( !StringUtil.isMatch( "*", value ) )
    {
      // Example: a value naming an existing file is first passed as a path; if that invoke throws,
      // the same text is next tried as encoded certificate data.
      if ( StringUtil.isFile( value ) )
      {
        try
        {
          helper.invoke( SSL_CERTFILE, value );
          // Only reached when invoke returned normally.
          terminate = true;
        }
        catch ( Exception ex )
        {
          // The failure is logged with the exception message as the message argument, and control
          // falls through to the encoded attempt.
          if ( logger != null )
            logger.log( 4, LogTag.CONFIG, "SSLServerCert File: {0}", StringUtil.messageOf( ex ) );
        }
      }

      // Also reached for any value that is not a file, so inline certificate text goes straight to
      // the encoded form.
      if ( !terminate )
      {
        try
        {
          // Arguments follow the order of the four-parameter overload resolved above: encoding
          // constant, encoded certificate text, password and host.
          final int X509_DER_BINARY = 9;
          final String NO_PWD = "", NO_HOST = "*";

          // The value is passed through StringUtil.encode with false, with an empty password and
          // "*" as the host argument.
          helper.invoke( SSL_ENCODEDCERT, X509_DER_BINARY, StringUtil.encode( value, false ), NO_PWD, NO_HOST );
        }
        catch ( Exception ex )
        {
          // Logged at level 4 like the file attempt, and control then moves on to the CA
          // certificate step.
          if ( logger != null )
            logger.log( 4, LogTag.CONFIG, "SSLServerCert Encoded: {0}", StringUtil.messageOf( ex ) );
        }
      }
    }

    // set server CA certs
    try
    {
      // Runs whether or not a certificate was accepted above, including when value matched "*".
      // The value is encoded the same way as in the encoded attempt and appended to the config key
      // name.
      helper.invoke( SSL_CONFIG, "SSLServerCACerts=" + StringUtil.encode( value, false ) );
    }
    catch ( Exception ex )
    {
      // This last failure is logged at level 4 and not rethrown, so the method never throws for a
      // failed invoke.
      if ( logger != null )
        logger.log( 4, LogTag.CONFIG, "SSLServerCACert: {0}", StringUtil.messageOf( ex ) );
    }
  }

  /**
   * Returns the default validator unless the UsePlatformSSLValidator setting converts to true,
   * with false as the default passed to the conversion. Otherwise it returns a validator over the
   * configured trust store; a load failure is logged and turned into the failing validator, so a
   * bad trust store never reaches the caller as an exception.
   */
  public static TrustValidator createPlatformValidator( ConnectionConfig config )
  {
    // The logger is read before the switch check; it is used only when loading the trust store
    // fails.
    final ConfigLogger logger = config.logger();

    // UsePlatformSSLValidator controls if we use the platform certificate validator.
    if ( !StringUtil.toBoolean( config.getSetting( "UsePlatformSSLValidator" ), false ) )
      return DefaultTrustValidator.INSTANCE;

    // Any of these four settings may be blank; loadKeyStoreValidator then decides whether a key
    // store is loaded at all.
    String javaTrustStorePath = config.getSetting( "JavaTrustStorePath" );
    String javaTrustStoreType = config.getSetting( "JavaTrustStoreType" );
    String javaTrustStoreProvider = config.getSetting( "JavaTrustStoreProvider" );
    String javaTrustStorePassword = config.getSetting( "JavaTrustStorePassword" );

    // Assigned in both the try and the catch branch, so it always holds a value at the return.
    TrustValidator validator;
    try
    {
      validator = loadKeyStoreValidator( javaTrustStorePath, javaTrustStoreType, javaTrustStoreProvider,
                                         javaTrustStorePassword );
    }
    catch ( Exception ex )
    {
      // reportInitFailure tolerates a null logger, so a config without a logger still gets the
      // failing validator.
      reportInitFailure( logger, ex );
      // The failing validator replaces the one that could not be built, so validation fails
      // instead of silently falling back to the default validator.
      validator = FailingTrustValidator.INSTANCE;
    }
    return validator;
  }

  /**
   * Wraps a key store loaded from a file, or null when the path or type is blank. Example: a path
   * with a blank type gives a validator over a null key store, and the provider and password are
   * ignored. Exceptions from the key store lookup, the file open or the load propagate to the
   * caller.
   */
  public static TrustValidator loadKeyStoreValidator( String trustStorePath, String trustStoreType,
                                                      String trustStoreProvider, String trustStorePassword )
    throws Exception
  {
    KeyStore keyStore = null;
    if ( !StringUtil.isBlank( trustStorePath ) && !StringUtil.isBlank( trustStoreType ) )
    {
      // A blank provider uses KeyStore.getInstance with the type alone, which takes the first
      // installed provider that supports it. A named provider must be registered, or getInstance
      // throws.
      keyStore = StringUtil.isBlank( trustStoreProvider )
                 ? KeyStore.getInstance( trustStoreType )
                 : KeyStore.getInstance( trustStoreType, trustStoreProvider );
      // A blank password becomes null, not an empty char array, and is passed to KeyStore.load in
      // that form.
      char[] password = StringUtil.isBlank( trustStorePassword ) ? null : trustStorePassword.toCharArray();
      // The path is opened as a plain file, so a missing file throws here, before load runs.
      FileInputStream stream = new FileInputStream( trustStorePath );
      try
      {
        keyStore.load( stream, password );
      }
      finally
      {
        // Closed in finally so the file handle is released even when load throws, for example on a
        // wrong password or a corrupt store.
        stream.close();
      }
    }

    // keyStore is still null here when the path or type was blank, so the validator is built
    // without a loaded store.
    return new KeyStoreTrustValidator( keyStore );
  }

}

///////////////////////////////////// End of File /////////////////////////////////////
