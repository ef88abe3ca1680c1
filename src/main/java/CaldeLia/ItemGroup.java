/*
 * Collects group items in insertion order and keeps a mutable map of named settings. getItems and
 * getSettings return the live collections, so changes through them affect the group.
 */
package CaldeLia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of items with its own named settings.
 */
class ItemGroup implements ItemSource
{
	private final List<GroupItem> items = new ArrayList<GroupItem>();
	private final Map<String, Object> settings = new HashMap<String, Object>();

	List<GroupItem> getItems()
	{
		return items;
	}

	void addItem( GroupItem item)
	{
		items.add(item);
	}

	@Override
	public Map<String, Object> getSettings()
	{
		return settings;
	}

	/** Replaces this group's settings with a copy of the source's. */
	void copySettingsFrom( ItemSource source)
	{
		settings.clear();
		// putAll copies the entries; the setting values themselves are shared with the source.
		settings.putAll(source.getSettings());
	}
}
