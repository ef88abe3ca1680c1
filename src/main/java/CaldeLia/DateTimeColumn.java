/*
 * Turns a Julian day number and milliseconds into a LocalDateTime; its alternate value is
 * LocalDateTime.MAX.
 */
package CaldeLia;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * A date-time: little-endian Julian day number, then milliseconds since midnight; day 0 is null.
 */
class DateTimeColumn extends FixedColumn
{
	/**
	 * Subtracting this gives LocalDate's epoch day: day 2440589 becomes epoch day 1.
	 */
	private static final long JULIAN_1970 = 2440588L;

	DateTimeColumn()
	{
		super(null, DataType.DATETIME, 8);
	}

	@Override
	protected Object decode( byte[] buffer,  int offset)
	{
		int day = ByteUtils.readIntLE(buffer, offset);
		// Four 0x20 bytes, a blank field, also read as null.
		if (day == 0 || day == 0x20202020)
			return null;
		// Milliseconds become nanoseconds: 3600000 adds one hour.
		return LocalDate.ofEpochDay(day - JULIAN_1970).atStartOfDay()
			.plusNanos(ByteUtils.readIntLE(buffer, offset + 4) * 1000000L);
	}

	@Override
	public Object getAlternateValue()
	{
		return LocalDateTime.MAX;
	}
}
