/*
 * Defines the fixed set of error codes as constants of a class with a private constructor, so no
 * other code can create one and codes compare by identity. toString gives the code's name for
 * messages.
 */
package CaldeLia;

/**
 * Error codes of the X-Base session, cursor and row operations.
 */
final class ErrorCode
{
	private final String name;

	/**
	 * Private so the constants below are the only instances; ErrorCode does not override equals,
	 * so == and equals agree.
	 */
	private ErrorCode( String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Each constant's name matches its field name, which is what toString reports.
	 */
	public static final ErrorCode OPEN_FAILED = new ErrorCode("OPEN_FAILED");
	public static final ErrorCode CLEAR_STATE_FAILED = new ErrorCode("CLEAR_STATE_FAILED");
	public static final ErrorCode ADVANCE_FAILED = new ErrorCode("ADVANCE_FAILED");
	public static final ErrorCode RETREAT_FAILED = new ErrorCode("RETREAT_FAILED");
	public static final ErrorCode RELATION_FAILED = new ErrorCode("RELATION_FAILED");
	public static final ErrorCode TABLE_NAME_INVALID = new ErrorCode("TABLE_NAME_INVALID");
	public static final ErrorCode INIT_FAILED = new ErrorCode("INIT_FAILED");
	public static final ErrorCode SEEK_FAILED = new ErrorCode("SEEK_FAILED");
	public static final ErrorCode ROW_ALLOCATION_FAILED = new ErrorCode("ROW_ALLOCATION_FAILED");
	public static final ErrorCode LOCK_STORAGE_FAILED = new ErrorCode("LOCK_STORAGE_FAILED");
	public static final ErrorCode FILTER_UNRECOGNIZED = new ErrorCode("FILTER_UNRECOGNIZED");
	public static final ErrorCode ORDER_CLAUSE_INVALID = new ErrorCode("ORDER_CLAUSE_INVALID");
	public static final ErrorCode TOP_EXPRESSION_INVALID = new ErrorCode("TOP_EXPRESSION_INVALID");
	public static final ErrorCode OUT_OF_RANGE = new ErrorCode("OUT_OF_RANGE");
	public static final ErrorCode READ_FAILED = new ErrorCode("READ_FAILED");
	public static final ErrorCode DUPLICATE_KEY = new ErrorCode("DUPLICATE_KEY");
}
