/*
 * Holds a cursor's filters in order. A filter with a null expression acts as a slot reserved for
 * its kind, and add fills such a slot before appending.
 */
package CaldeLia;

import java.util.ArrayList;

/**
 * The filters of one cursor queue. addKind queues a filter of a kind with no expression yet, which
 * no row satisfies until a filter of that kind takes its place.
 */
final class FilterList
{
	private final ArrayList<Filter> filters = new ArrayList<Filter>();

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
		filters.add(new Filter(kind, "", null));
	}

	// Returns the filter's index: that of the first queued kind it fills, or a new one at the
	// end. A null filter, or one already listed, is refused with -1.
	public int add(Filter filter)
	{
		// contains relies on Filter's inherited equals, so only the same instance counts as
		// already listed.
		if (filter == null || filters.contains(filter))
			return -1;
		for (int i = 0; i < filters.size(); i++)
		{
			Filter queued = filters.get(i);
			if (queued.getExpression().getExpression() == null && queued.getKind().is(filter.getKind()))
			{
				// Example: after addKind(PRE) and addKind(POST), adding a POST filter replaces
				// index 1 and returns 1.
				filters.set(i, filter);
				return i;
			}
		}
		filters.add(filter);
		return filters.size() - 1;
	}

	public void dispose()
	{
		filters.clear();
	}
}
