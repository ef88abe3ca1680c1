/*
 * Decodes an eight-character date into a LocalDate; its alternate value is LocalDate.MAX.
 */
package CaldeLia;

import java.time.LocalDate;

/**
 * A date written as YYYYMMDD; blank is null.
 */
class DateColumn extends FixedColumn
{
	DateColumn()
	{
		super(null, DataType.DATE, 8);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		String digits = text(buffer, offset, 8).trim();
		try
		{
			// Characters 0-3 are the year, 4-5 the month and 6-7 the day.
			return digits.isEmpty() ? null : LocalDate.of(Integer.parseInt(digits.substring(0, 4)),
				Integer.parseInt(digits.substring(4, 6)), Integer.parseInt(digits.substring(6, 8)));
		}
		catch (RuntimeException e)
		{
			// Non-digits, a short field or an impossible date all read as null, the same as a
			// blank field.
			return null;
		}
	}

	@Override
	public Object getAlternateValue()
	{
		return LocalDate.MAX;
	}
}
