/*
 * Contract giving a session's version text and whether it is legacy.
 */
package CaldeLia;

/**
 * Version text and legacy flag of a session.
 */
interface SessionInfo
{
	String getVersionText();

	boolean isLegacy();
}
