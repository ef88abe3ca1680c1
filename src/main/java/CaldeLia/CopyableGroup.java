/*
 * An item group that keeps a depth and clones itself with each item cloned in order plus the
 * settings copied.
 */
package CaldeLia;

/**
 * group subclass which implements clone
 */
class CopyableGroup extends ItemGroup
{
	private int depth;

	public CopyableGroup( int depth)
	{
		this.depth = depth;
	}

	@Override
	public Object clone()
	{
		CopyableGroup cp = new CopyableGroup(depth);
		for (GroupItem item : getItems())
		{
			cp.addItem((GroupItem) item.clone());
		}
		cp.copySettingsFrom(this);
		return cp;
	}

	public int getDepth()
	{
		return depth;
	}
}
