package CaldeLia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The texts of the memo blocks read last, by block number.
 */
class MemoCache extends LinkedHashMap<Integer, String>
{
	private static final int LIMIT = 64;

	MemoCache()
	{
		super(16, 0.75f, true);
	}

	@Override
	protected boolean removeEldestEntry( Map.Entry<Integer, String> eldest)
	{
		return size() > LIMIT;
	}
}
