/*
 * Contract for a session: its version number, its open mode and closing.
 */
package CaldeLia;

/**
 * An X-Base session: its version number and open mode.
 */
interface Session
{
	int getVersion() throws SessionException;

	void close();

	int getMode();
}
