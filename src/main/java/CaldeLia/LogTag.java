/*
 * Defines log tags as identity constants; CONFIG is the only one, and toString gives its name.
 */
package CaldeLia;

/**
 * Tags of configuration log entries.
 */
final class LogTag
{
  static final LogTag CONFIG = new LogTag( "CONFIG" );

  private final String name;

  private LogTag( String name )
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    return name;
  }
}
