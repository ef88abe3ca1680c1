/*
 * Tests small helpers: SortedKeyMap ordering and placeholder handling, CopyableGroup cloning,
 * TrackedNode numbering, and ThreadUtil byte copying and timed waits. Key is both a SortKey and
 * its own KeyNode, so the map reads rank, id and the placeholder flag from one object.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SmallPiecesTest
{
	static class Key implements SortKey, SortKey.KeyNode
	{
		final long rank, id;
		final boolean placeholder;

		Key(long rank, long id, boolean placeholder)
		{
			this.rank = rank;
			this.id = id;
			this.placeholder = placeholder;
		}

		public boolean isPlaceholder()
		{
			return placeholder;
		}

		public long rank()
		{
			return rank;
		}

		public KeyNode node()
		{
			return this;
		}

		public long id()
		{
			return id;
		}
	}

	static class Item extends GroupItem
	{
	}

	static class Tracked extends TrackedNode
	{
	}

	@Test
	void mapIteratesByRankThenIdAndReplacesEqualKeys()
	{
		SortedKeyMap map = new SortedKeyMap();
		Key b = new Key(2, 1, false), a2 = new Key(1, 9, false), a1 = new Key(1, 3, false), again = new Key(2, 1, false);
		map.put(b, b);
		map.put(a2, a2);
		map.put(a1, a1);
		map.put(again, again);
		// Keys sort by rank, then id; again ties with b, so it replaces the value, but the key set
		// keeps the first key b, since Key uses identity equality.
		assertEquals(Arrays.asList(a1, a2, b), new ArrayList<SortKey>(map.keySet()));
		assertSame(again, map.get(b));
	}

	@Test
	void placeholdersAreAddedAnewNeverFoundAndHideNoKeys()
	{
		SortedKeyMap map = new SortedKeyMap();
		List<Key> keys = new ArrayList<Key>();
		for (int i = 0; i < 8; i++)
		{
			keys.add(new Key(i % 3, i, false));
			map.put(keys.get(i), keys.get(i));
		}
		// Rank 0 and id 0 match keys[0] exactly, yet as a placeholder it neither replaces nor
		// finds that entry: six puts add six entries to the eight, giving 14.
		Key placeholder = new Key(0, 0, true);
		for (int i = 0; i < 6; i++)
		{
			map.put(placeholder, placeholder);
		}
		assertEquals(14, map.size());
		assertNull(map.get(placeholder));
		for (Key key : keys)
		{
			assertSame(key, map.get(key));
		}
	}

	@Test
	void cloneHasOwnItemsSameDepthAndSettings()
	{
		CopyableGroup group = new CopyableGroup(3);
		Item item = new Item();
		group.addItem(item);
		group.getSettings().put("color", "red");
		CopyableGroup copy = (CopyableGroup) group.clone();
		assertEquals(3, copy.getDepth());
		assertEquals(1, copy.getItems().size());
		// The clone holds a new item of the same subclass, not the original one.
		assertNotSame(item, copy.getItems().get(0));
		assertTrue(copy.getItems().get(0) instanceof Item);
		assertEquals(group.getSettings(), copy.getSettings());
	}

	@Test
	void trackedNodesAreNumberedAndEmptyAfterMarkDone()
	{
		Tracked first = new Tracked(), second = new Tracked();
		// Each new TrackedNode takes the next number, so the second is one more than the first.
		assertEquals((Integer) first.getValue() + 1, second.getValue());
		assertEquals(1, first.size());
		assertSame(first, first.withLimit(5));
		assertFalse(first.isEmpty());
		first.markDone();
		assertTrue(first.isEmpty());
		assertFalse(second.isEmpty());
	}

	@Test
	void threadUtilCopiesRangesAndWaitsOutItsTimeout()
	{
		byte[] target = new byte[4];
		// Copies source bytes 1 and 2, which hold 2 and 3, into target slots 2 and 3.
		ThreadUtil.copyBytes(new byte[] { 1, 2, 3, 4 }, 1, target, 2, 2);
		assertArrayEquals(new byte[] { 0, 0, 2, 3 }, target);
		Object lock = new Object();
		long start = System.nanoTime();
		// The lock's monitor is held around the wait; the check accepts 25 ms against the 30
		// requested, to allow for timer granularity.
		synchronized (lock)
		{
			ThreadUtil.waitFor(lock, 30);
		}
		assertTrue(System.nanoTime() - start >= 25000000L);
	}
}
