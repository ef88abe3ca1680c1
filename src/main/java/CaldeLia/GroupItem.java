/*
 * GroupItem implements Cloneable, so super.clone here returns a shallow copy rather than throwing.
 */
package CaldeLia;

/**
 * An item of a group; its clone is a field-by-field copy.
 */
class GroupItem implements Cloneable
{
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}
}
