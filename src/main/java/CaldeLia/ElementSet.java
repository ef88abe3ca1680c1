/*
 * Encodes its items inside one tag. Decoding clears the items, then builds each member from the
 * prototype's class and decodes it in turn until end.
 */
package CaldeLia;

import java.util.ArrayList;

/**
 * A tagged container of elements; decoding makes each member a new element of the prototype's class.
 */
class ElementSet extends Asn1Element
{
	ArrayList<Asn1Element> items = new ArrayList<Asn1Element>();
	private Asn1Element prototype;

	ElementSet(int tag)
	{
		this.tag = tag;
	}

	@Override
	public void encode(Asn1Writer bs) throws Asn1Exception
	{
		Asn1Writer body = new Asn1Writer();
		for (Asn1Element item : items)
			item.encode(body);
		body.setTag(tag);
		bs.write(body.toByteArray());
	}

	/**
	 * The prototype is kept, so a later call to the inherited decode reuses the last one given.
	 */
	int decode(byte[] buf, int ptr, Asn1Element prototype)
	{
		this.prototype = prototype;
		items.clear();
		return decode(buf, ptr);
	}

	@Override
	protected int decodeBody(byte[] buf, int ptr)
	{
		while (ptr < end)
		{
			Asn1Element item;
			try
			{
				// The prototype's class needs a no-argument constructor this package can reach;
				// otherwise decoding throws IllegalStateException.
				item = prototype.getClass().getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
			ptr = item.decode(buf, ptr);
			// A failed member stops decoding here and finishDecode is skipped. The set stays not
			// decoded and keeps the members read before it.
			if (!item.decoded)
				return ptr;
			items.add(item);
		}
		return finishDecode(buf, ptr);
	}
}
