/*
 * Gives a connection's logger and its named settings as strings.
 */
package CaldeLia;

/**
 * The settings of a connection and its logger; getSetting gives null or blank when unset.
 */
interface ConnectionConfig
{
  ConfigLogger logger();

  String getSetting( String name );
}
