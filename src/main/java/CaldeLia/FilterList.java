package CaldeLia;

import java.util.ArrayList;

/**
 * The filters of one cursor queue. addKind reserves an empty slot of a kind, which passes until a
 * filter of that kind fills it.
 */
final class FilterList
{
	private final ArrayList<Filter> filters = new ArrayList<Filter>();
	private final ArrayList<Filter.Kind> kinds = new ArrayList<Filter.Kind>();

	public int size()
	{
		return filters.size();
	}

	public Filter get(int index)
	{
		return filters.get(index);
	}

	public void addKind(Filter.Kind kind)
	{
		filters.add(null);
		kinds.add(kind);
	}

	// Returns the filter's index: the first empty slot of its kind, or a new one at the end.
	// A null filter, or one already listed, is refused with -1.
	public int add(Filter filter)
	{
		if (filter == null || filters.contains(filter))
			return -1;
		for (int i = 0; i < filters.size(); i++)
		{
			if (filters.get(i) == null && kinds.get(i).is(filter.getKind()))
			{
				filters.set(i, filter);
				return i;
			}
		}
		filters.add(filter);
		kinds.add(filter.getKind());
		return filters.size() - 1;
	}

	public void dispose()
	{
		filters.clear();
		kinds.clear();
	}
}
