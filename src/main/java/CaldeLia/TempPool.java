/*
 * Collects disposable objects and disposes them all when the pool is cleared or disposed.
 */
package CaldeLia;

import java.util.ArrayList;

/**
 * A pool of temporary objects; clearing it disposes them.
 */
class TempPool
{
	private final ArrayList<Disposable> items = new ArrayList<Disposable>();

	public void add( Disposable item)
	{
		items.add(item);
	}

	public void clear() throws SessionException
	{
		// Disposes the newest items first. Each item leaves the list before its dispose runs, so
		// an item whose dispose throws is not disposed again by a later clear.
		for (int i = items.size() - 1; i >= 0; i--)
			items.remove(i).dispose();
	}

	public void dispose()
	{
		clear();
	}
}
