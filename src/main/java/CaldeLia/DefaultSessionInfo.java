/*
 * Holds a session's version text and legacy status, both fixed at construction.
 */
package CaldeLia;

/**
 * The session info a session keeps among its settings.
 */
class DefaultSessionInfo implements SessionInfo
{
	private final String version;
	private final boolean legacy;

	DefaultSessionInfo( int kind,  String version,  boolean legacyStatus) throws SessionException
	{
		this.version = version;
		this.legacy = legacyStatus;
	}

	@Override
	public String getVersionText()
	{
		return version;
	}

	@Override
	public boolean isLegacy()
	{
		return legacy;
	}
}
