/*
 * Disposable whose dispose and close both default to doing nothing.
 */
package CaldeLia;

/**
 * An object that can be disposed or closed; both do nothing unless overridden.
 */
interface SettingsMap extends Disposable
{
	@Override
	default void dispose()
	{
	}

	default void close()
	{
	}
}
