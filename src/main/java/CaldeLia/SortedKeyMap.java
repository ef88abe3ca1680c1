package CaldeLia;

import java.util.Comparator;
import java.util.TreeMap;

class SortedKeyMap extends TreeMap<SortKey, SortKey>
{
  public SortedKeyMap()
  {
    // The static comparator is set at class initialization, before any constructor runs, so it is
    // not null here.
    super( comparator );
  }

  public static class SortKeyComparator implements Comparator
  {
    /**
     * Placeholder keys always compare as less; otherwise keys are ordered
     * by rank, then by node id.
     * 
     * @return negative, zero or positive.
     */
    public int compareKeys( SortKey node1, SortKey node2 )
    {
      // A placeholder never compares equal, even to itself. Each put of one adds a new entry, and
      // get or remove cannot find it.
      if ( node1.isPlaceholder() || node2.isPlaceholder() )
        return node1.isPlaceholder() ? -1 : 1;

      // Keys with equal rank and equal node id compare equal, so a later put replaces the stored
      // value.
      int cmp = CompareUtil.compare( node1.rank(), node2.rank() );
      if ( cmp != 0 )
        return cmp;

      // same rank so sort by node id
      return CompareUtil.compare( node1.node().id(), node2.node().id() );
    }

    @Override
    public int compare( Object obj1, Object obj2 )
    {
      return compareKeys( (SortKey)obj1, (SortKey)obj2 );
    }
  }
  private static SortKeyComparator comparator = new SortKeyComparator();
}

///////////////////////////////////// End of File /////////////////////////////////////
