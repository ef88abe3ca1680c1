/*
 * Static helpers for blank checks, case-insensitive matching, file checks, base64 encoding,
 * exception text and lenient boolean parsing.
 */
package CaldeLia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * String helpers for settings and component configuration.
 */
final class StringUtil
{
  private StringUtil()
  {
  }

  /** True for null or whitespace-only text. */
  static boolean isBlank( String text )
  {
    return text == null || text.isBlank();
  }

  /** Plain case-insensitive equality; no wildcards. */
  static boolean isMatch( String pattern, String value )
  {
    // Two nulls match; a null on only one side does not.
    return pattern == null ? value == null : pattern.equalsIgnoreCase( value );
  }

  static boolean isFile( String path )
  {
    // Returns false for a directory or for a path that does not exist.
    return new File( path ).isFile();
  }

  /**
   * The text's UTF-8 bytes as base64, the form of binary certificate data a component accepts;
   * wrapped in MIME lines of 76 when wrap is set, else one line (as a setting value needs).
   */
  static String encode( String value, boolean wrap )
  {
    // For example, hi gives aGk=. The MIME encoder separates its lines with CRLF.
    return (wrap ? Base64.getMimeEncoder() : Base64.getEncoder()).encodeToString( value.getBytes( StandardCharsets.UTF_8 ) );
  }

  /** The exception's message, or its class name when it has none. */
  static String messageOf( Exception ex )
  {
    // Exception.toString gives the class name when there is no message.
    return ex.getMessage() != null ? ex.getMessage() : ex.toString();
  }

  /** "true" or "false" in any case; dflt for blank or other text. */
  static boolean toBoolean( String text, boolean dflt )
  {
    if ( isBlank( text ) )
      return dflt;
    // The text is trimmed first, so a padded TRUE gives true, while text such as yes falls through
    // to dflt.
    if ( text.trim().equalsIgnoreCase( "true" ) )
      return true;
    if ( text.trim().equalsIgnoreCase( "false" ) )
      return false;
    return dflt;
  }
}
