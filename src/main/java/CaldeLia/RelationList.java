/*
 * Ordered list of relation links between cursors, with at most one link per source and target pair
 * added through addEntry. beginChange and endChange bracket a change and nest through a depth
 * counter. The outermost begin leaves only one-or-zero-to-many and one-or-zero-to-one-or-many
 * links active, and the outermost end turns every link back on. An inactive link lets allowsFrom,
 * fireForward and fireBackward pass without calling the cursors. Links are disposed when removed,
 * or when the list is cleared or disposed.
 */
package CaldeLia;

import java.util.ArrayList;

class RelationList extends ArrayList<RelationList.RelationLink>
    implements Disposable
{
    /**
     * Number of beginChange calls not yet matched by endChange; only the outermost pair changes
     * the links.
     */
    private int nestingDepth = 0;

    public RelationLink entryAt( int i )
    {
        return super.get(i);
    }

    public void addEntry( BaseCursor source, BaseCursor target, RelationType type, Expression via, boolean set )
    {
        // Source and target are compared by identity, so a repeated pair is dropped even if its
        // type or via differs.
        for (int i = 0; i < size(); i++)
        {
            RelationLink link = super.get(i);
            if (link.getSource() == source && link.getTarget() == target)
                return;
        }

        RelationLink link = new RelationLink(source, target, type, via);
        // set puts the new link ahead of all existing ones; otherwise it goes last. A new link
        // starts inactive until a beginChange or endChange reaches it.
        if (set) add(0, link);
        else     add(link);
    }

    public void removeEntry( BaseCursor source, BaseCursor target )
    {
        // Searching from the end removes the last matching link; only that one is disposed.
        for (int i = size() - 1; i >= 0; i--)
        {
            RelationLink link = entryAt(i);
            if (link.getSource() == source && link.getTarget() == target)
            {
                link.dispose();
                remove(i);
                return;
            }
        }
    }

    public boolean beginChange( boolean bActive )
    {
        // Nested calls change nothing and hand back the caller's flag. For begin, begin, end, end,
        // only the first begin and the last end touch the links.
        if (++nestingDepth > 1)
            return bActive;

        boolean bTableRelations = false;
        for (int i = 0; i < size(); i++)
        {
            RelationLink link = super.get(i);
            link.setActive(link.getType().isSameType(RelationType.ONE_OR_ZERO_TO_MANY) || link.getType().isSameType(RelationType.ONE_OR_ZERO_TO_ONE_OR_MANY));
            // The result is true when at least one link stayed active.
            bTableRelations = bTableRelations || link.isActive();
        }
        return bTableRelations;
    }

    public boolean endChange( boolean bActive )
    {
        // An unmatched end takes the depth to zero or below; it is pinned at 0, and all links are
        // still turned on.
        if (--nestingDepth <= 0)
        {
            nestingDepth = 0;

            for (int i = 0; i < size(); i++)
            {
                RelationLink link = super.get(i);
                link.setActive(true);
            }
            return true;
        }
        return bActive;
    }

    @Override
    public void clear()
    {
        // Each link is disposed before the list drops it, so its cursor references are cleared as
        // well.
        for (int i = 0; i < size(); i++)
        {
            RelationLink link = super.get(i);
            link.dispose();
        }
        super.clear();
    }

    @Override
    public void dispose()
    {
        clear();
    }


    public class RelationLink implements Disposable
    {
        private BaseCursor source;
        private BaseCursor target;
        private Expression via;
        private RelationType type = RelationType.ONE_TO_ONE;
        private boolean active = false;

        public RelationLink( BaseCursor source, BaseCursor target, RelationType type, Expression via )
        {
            this.source = source;
            this.target = target;
            this.type   = type;
            this.via    = via;
            this.active = false;
        }

        public BaseCursor getSource()
        {
            return source;
        }

        public BaseCursor getTarget()
        {
            return target;
        }

        public Expression getVia()
        {
            return via;
        }

        public RelationType getType()
        {
            return type;
        }

        public boolean isActive()
        {
            return active;
        }

        public void setActive( boolean active )
        {
            this.active = active;
        }

        public boolean allowsFrom( BaseCursor from ) throws XBaseException
        {
            // An inactive link allows the step without calling processRelation; an active one
            // leaves the answer to the cursor passed in.
            return !active || from.processRelation(this);
        }

        public boolean fireForward( boolean readOnly )
        {
            return !active || getTarget().onRelationEnter(this, readOnly);
        }

        public boolean fireBackward( boolean readOnly )
        {
            // Both directions notify the target cursor, never the source.
            return !active || getTarget().onRelationExit(this, readOnly);
        }

        @Override
        public void dispose()
        {
            // After dispose the getters return null.
            source = null;
            target = null;
            via    = null;
        }
    }



    public static final class RelationType implements Comparable
    {
        private final String label;

        public final static RelationType ONE_TO_ONE
            = new RelationType("one-to-one");
        public final static RelationType ONE_OR_ZERO_TO_ONE
            = new RelationType("OneOrZero_To_One");
        public final static RelationType ONE_OR_ZERO_TO_ONE_OR_ZERO
            = new RelationType("OneOrZero_To_OneOrZero");
        public final static RelationType ONE_OR_ZERO_TO_MANY
            = new RelationType("OneOrZero_To_Many");
        public final static RelationType ONE_OR_ZERO_TO_ONE_OR_MANY
            = new RelationType("OneOrZero_To_OneOrMany");
        public final static RelationType MANY_TO_ONE_OR_ZERO
            = new RelationType("Many_To_OneOrZero");
        public final static RelationType ONE_TO_ZERO_OR_ONE
            = new RelationType("One_To_ZeroOrOne");

        private static int ordinalCounter = 0;
        /**
         * Ordinals follow declaration order, from ONE_TO_ONE at 0 to ONE_TO_ZERO_OR_ONE at 6.
         */
        private final int ordinal = ordinalCounter++;

        private RelationType( String label )
        {
            this.label = label;
        }

        @Override
        public String toString()
        {
            return label;
        }

        public int distanceTo( RelationType t )
        {
            // Example: ONE_OR_ZERO_TO_MANY (3) against ONE_TO_ONE (0) gives 3; compareTo returns
            // the same value.
            return ordinal - t.ordinal;
        }

        public boolean isSameType( RelationType t )
        {
            return distanceTo(t) == 0;
        }

        @Override
        public int hashCode()
        {
            // Identity hash, which matches the inherited identity equals, since each constant is
            // the only instance of its kind.
            return super.hashCode();
        }

        @Override
        public int compareTo(Object t)
        {
            // Any argument that is not a RelationType throws ClassCastException.
            return distanceTo( (RelationType)t );
        }
    }

}
