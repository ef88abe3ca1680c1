/*
 * Drives PlatformSslSupport through fakes and checks the calls it makes and what it logs. The
 * logger stores each entry in log as level, tag and message, or as the exception's simple class
 * name, so tests compare log lines as plain strings. Half and Comp record every call they receive
 * in calls, and their fail flags make the file overload or config throw. config builds a
 * ConnectionConfig from name and value pairs, and store writes a real key store so
 * createPlatformValidator has something to load.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlatformSslSupportTest
{
  @TempDir
  File dir;

  final List<String> log = new ArrayList<>();
  final ConfigLogger logger = new ConfigLogger()
  {
    public void log( int level, LogTag tag, String message ) { log.add( level + " " + tag + " " + message ); }
    public void log( int level, LogTag tag, Exception error ) { log.add( level + " " + tag + " " + error.getClass().getSimpleName() ); }
  };

  static class Cert implements AuthSource07, AuthSource99
  {
    public String authType( String operation ) { return "RSA:" + operation; }
  }

  static class Bad implements AuthSource01
  {
    public String authType( String operation ) { throw new IllegalStateException(); }
  }

  /**
   * Has config but neither setSSLAcceptServerCert overload, which is why configureServerCert
   * refuses it; Comp adds both.
   */
  public static class Half
  {
    final List<String> calls = new ArrayList<>();
    boolean failFile, failConfig;
    public void config( String s ) { calls.add( "config " + s ); if ( failConfig ) throw new IllegalStateException( "refused" ); }
  }

  public static class Comp extends Half
  {
    public void setSSLAcceptServerCert( String f ) throws Exception { calls.add( "file " + f ); if ( failFile ) throw new java.io.IOException( "unreadable" ); }
    public void setSSLAcceptServerCert( int t, String d, String p, String h ) { calls.add( t + " " + d + " [" + p + "] " + h ); }
  }

  ConnectionConfig config( final String... kv )
  {
    return new ConnectionConfig()
    {
      public ConfigLogger logger() { return logger; }
      public String getSetting( String name )
      {
        // Reads the arguments two at a time as name then value; a name not given yields null, and
        // when a name repeats the first match wins.
        for ( int i = 0; i < kv.length; i += 2 )
          if ( kv[i].equals( name ) )
            return kv[i + 1];
        return null;
      }
    };
  }

  @Test
  void trustedAuthTypeAsksTheImplementedSource()
  {
    // Cert prefixes the operation with RSA:, so the expected value shows that trustedAuthType asks
    // for the CheckTrustedAuthType operation.
    assertEquals( "RSA:CheckTrustedAuthType", PlatformSslSupport.trustedAuthType( new Cert() ) );
  }

  @Test
  void trustedAuthTypeIsEmptyForNoneNullOrException()
  {
    // An object with no source interface, null, and a source whose authType throws all give the
    // empty string rather than an error.
    assertEquals( "", PlatformSslSupport.trustedAuthType( new Object() ) );
    assertEquals( "", PlatformSslSupport.trustedAuthType( null ) );
    assertEquals( "", PlatformSslSupport.trustedAuthType( new Bad() ) );
  }

  @Test
  void configureServerCertGivesTextAsEncodedCert()
  {
    Comp c = new Comp();
    PlatformSslSupport.configureServerCert( c, "MIIB", logger );
    // Text that is not a file goes to the four-argument overload as Base64, with type 9, an empty
    // password and host *, and the same Base64 then goes to config as SSLServerCACerts.
    assertEquals( Arrays.asList( "9 TUlJQg== [] *", "config SSLServerCACerts=TUlJQg==" ), c.calls );
    assertEquals( Collections.emptyList(), log );
  }

  @Test
  void configureServerCertFileStarAndBlank() throws Exception
  {
    File f = new File( dir, "ca.pem" );
    Files.writeString( f.toPath(), "pem" );
    String b64 = Base64.getEncoder().encodeToString( f.getPath().getBytes( "UTF-8" ) );
    Comp c = new Comp();
    // For an existing file only the path overload is called, and config receives the Base64 of the
    // path string, not of the file's contents.
    PlatformSslSupport.configureServerCert( c, f.getPath(), logger );
    assertEquals( Arrays.asList( "file " + f.getPath(), "config SSLServerCACerts=" + b64 ), c.calls );
    c = new Comp();
    // A lone * skips both setSSLAcceptServerCert overloads and only sets SSLServerCACerts; a blank
    // value calls nothing.
    PlatformSslSupport.configureServerCert( c, "*", logger );
    assertEquals( Arrays.asList( "config SSLServerCACerts=Kg==" ), c.calls );
    c = new Comp();
    PlatformSslSupport.configureServerCert( c, " ", logger );
    assertEquals( Collections.emptyList(), c.calls );
    assertEquals( Collections.emptyList(), log );
  }

  @Test
  void configureServerCertWithoutAllMethodsCallsNothing()
  {
    Half h = new Half();
    // With a method missing, nothing on the target is invoked and one level 1 CONFIG message is
    // logged.
    PlatformSslSupport.configureServerCert( h, "MIIB", logger );
    assertEquals( Collections.emptyList(), h.calls );
    assertEquals( 1, log.size() );
    assertTrue( log.get( 0 ).startsWith( "1 CONFIG Cannot configure SSLServerCert" ) );
  }

  @Test
  void configureServerCertLogsFailedCallsAndGoesOn() throws Exception
  {
    File f = new File( dir, "ca.pem" );
    Files.writeString( f.toPath(), "pem" );
    Comp c = new Comp();
    c.failFile = true;
    c.failConfig = true;
    // The file overload fails, so the four-argument form is tried next, and then config fails too;
    // three calls show the method goes on after each failure, and each failure is logged at level
    // 4 with its message.
    PlatformSslSupport.configureServerCert( c, f.getPath(), logger );
    assertEquals( 3, c.calls.size() );
    assertTrue( c.calls.get( 1 ).startsWith( "9 " ) );
    assertEquals( Arrays.asList( "4 CONFIG SSLServerCert File: unreadable", "4 CONFIG SSLServerCACert: refused" ), log );
  }

  File store( String type ) throws Exception
  {
    KeyStore ks = KeyStore.getInstance( type );
    // Adds an AES secret-key entry under alias ca, guarded by pw, and saves the store with
    // password pw, so a test can load it back or fail with another password.
    ks.load( null, null );
    ks.setEntry( "ca", new KeyStore.SecretKeyEntry( new SecretKeySpec( new byte[16], "AES" ) ),
                 new KeyStore.PasswordProtection( "pw".toCharArray() ) );
    File f = new File( dir, "trust." + type );
    try ( FileOutputStream out = new FileOutputStream( f ) )
    {
      ks.store( out, "pw".toCharArray() );
    }
    return f;
  }

  @Test
  void platformValidatorLoadsTheConfiguredStore() throws Exception
  {
    TrustValidator v = PlatformSslSupport.createPlatformValidator( config( "UsePlatformSSLValidator", "true",
        "JavaTrustStorePath", store( "PKCS12" ).getPath(), "JavaTrustStoreType", "PKCS12", "JavaTrustStorePassword", "pw" ) );
    KeyStore ks = ((KeyStoreTrustValidator)v).keyStore;
    assertEquals( "PKCS12", ks.getType() );
    assertTrue( ks.containsAlias( "ca" ) );
  }

  @Test
  void platformValidatorDefaultAndBlankStore() throws Exception
  {
    // Without UsePlatformSSLValidator, or with it false, the shared default instance comes back; a
    // blank path with the switch on gives a key-store validator holding no store, and nothing is
    // logged.
    assertSame( DefaultTrustValidator.INSTANCE, PlatformSslSupport.createPlatformValidator( config() ) );
    assertSame( DefaultTrustValidator.INSTANCE, PlatformSslSupport.createPlatformValidator( config( "UsePlatformSSLValidator", "false" ) ) );
    TrustValidator v = PlatformSslSupport.createPlatformValidator( config( "UsePlatformSSLValidator", "true",
        "JavaTrustStorePath", " ", "JavaTrustStoreType", "PKCS12" ) );
    assertNull( ((KeyStoreTrustValidator)v).keyStore );
    assertEquals( Collections.emptyList(), log );
  }

  @Test
  void platformValidatorFailsOnUnloadableStore() throws Exception
  {
    // The store was saved with pw, so loading with bad throws IOException; the shared failing
    // validator is returned, and the log holds the message followed by the exception's class name.
    TrustValidator v = PlatformSslSupport.createPlatformValidator( config( "UsePlatformSSLValidator", "true",
        "JavaTrustStorePath", store( "PKCS12" ).getPath(), "JavaTrustStoreType", "PKCS12", "JavaTrustStorePassword", "bad" ) );
    assertSame( FailingTrustValidator.INSTANCE, v );
    assertEquals( Arrays.asList( "1 CONFIG Failed to initialize platform SSL validator.", "1 CONFIG IOException" ), log );
  }
}
