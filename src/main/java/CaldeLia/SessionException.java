/*
 * Session failure carrying an error code that may be null. The message is built from the code and
 * its arguments.
 */
package CaldeLia;

/**
 * Failure of a session or cursor operation; the message names the error code and its arguments.
 */
class SessionException extends XBaseException
{
	private final ErrorCode code;

	/**
	 * Uses the given message as it is and leaves the code null.
	 */
	SessionException( String message)
	{
		super(message, null);
		code = null;
	}

	SessionException( ErrorCode code)
	{
		this(null, code);
	}

	SessionException( Throwable cause,  ErrorCode code,  Object... args)
	{
		super(messageOf(code, args), cause);
		this.code = code;
	}

	ErrorCode getCode()
	{
		return code;
	}

	private static String messageOf( ErrorCode code,  Object[] args)
	{
		// The message is the code's text followed by each argument after a space: code C with
		// arguments x and 7 gives C x 7. A null code gives null.
		StringBuilder text = new StringBuilder(String.valueOf(code));
		for (Object arg : args)
			text.append(' ').append(arg);
		return text.toString();
	}
}
