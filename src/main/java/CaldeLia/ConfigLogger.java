/*
 * A logger that takes a level and a tag with either a message or an exception.
 */
package CaldeLia;

import java.text.MessageFormat;

/**
 * A configuration logger: leveled entries (1 = failure, 4 = detail) under a tag.
 */
interface ConfigLogger
{
  void log( int level, LogTag tag, String message );

  void log( int level, LogTag tag, Exception error );

  /** Logs the pattern with {0} filled in as MessageFormat does. */
  default void log( int level, LogTag tag, String pattern, Object arg )
  {
    // Quoting follows MessageFormat: a single apostrophe in the pattern quotes text, so a literal
    // one must be written as two.
    log( level, tag, MessageFormat.format( pattern, arg ) );
  }
}
