/*
 * Exposes a map of named settings that other groups can copy.
 */
package CaldeLia;

import java.util.Map;

/**
 * A source of item settings.
 */
interface ItemSource
{
	Map<String, Object> getSettings();
}
