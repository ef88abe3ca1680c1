package CaldeLia;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An abstract base class for facilitating session specific configuration in an X-Base
 * environment.
 *
 **/
abstract class AbstractSession extends HashMap<Long, SessionHandle> implements Session
{
  private static int instanceCount = 0;
  /**
   * Instances are numbered in creation order, starting at 1.
   */
  private int instanceId = ++instanceCount;
  private SessionSettings settings;

  protected AbstractSession( String version, boolean legacyStatus )
    throws SessionException
  {
    settings = new SessionSettings( version, legacyStatus );
  }

  /**
   * Gets the info concerning the specific session version implementation.
   *
   * @return The session info.
   * @throws SessionException If the session info setting is not set.
   **/
  public SessionInfo getSessionInfo()
    throws SessionException
  {
    return ( SessionInfo ) settings.getSetting( SettingKey.SESSION_INFO );
  }

  /**
   * Gets the XBase version.
   *
   * @return The version.
   * @throws SessionException If the version setting is not set.
   **/
  @Override
  public int getVersion() throws SessionException
  {
    return ( (Integer) settings.getSetting( SettingKey.VERSION ) ).intValue();
  }

  /**
   * Can run more than once, since after the first call settings is null and later calls do nothing.
   * Both close and finalize come here.
   */
  protected void release()
  {
    // release the environment resources
    if ( settings != null )
      settings.close();
    settings = null;
  }

  @Override
  public void close()
  {
    release();
  }

  @Override
  protected void finalize() throws Throwable
  {
    try
    {
      release();
    }
    finally
    {
      // Runs even if release throws.
      super.finalize();
    }
  }

  public static final class SessionSettings extends HashMap<SettingKey, Object> implements SettingsMap
  {
    public SessionSettings( final String version, final boolean legacyStatus )
      throws SessionException
    {
      initialize( version, legacyStatus );
    }

    private void initialize( final String version, final boolean legacyStatus )
      throws SessionException
    {
      // set the current version
      put( SettingKey.VERSION, VERSION );
      // set the session info
      put( SettingKey.SESSION_INFO, new DefaultSessionInfo( 0, version, legacyStatus ) );
    }

    public Object getSetting( SettingKey key )
      throws SessionException
    {
      Object setting = super.get( key );
      // A missing key and a key mapped to null both raise SessionException.
      if ( setting == null )
        throw new SessionException( "XBase environment variable " + key + " is not set" );

      return setting;
    }

    @Override
    public void close()
    {
      // Empties the cursor buffer and the settings, then drops the buffer reference.
      buffer.clear();
      clear();
      buffer = null;
    }

    final static class CursorList extends ArrayList<BaseCursor>
    {
      /**
       * Private, so only code inside AbstractSession can create one.
       */
      private CursorList()
      {}
    }

    public static final Integer VERSION = 8056;
    private CursorList buffer = new CursorList();
  }
}

///////////////////////////////////// EOF /////////////////////////////////////
