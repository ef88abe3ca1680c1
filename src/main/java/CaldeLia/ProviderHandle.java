package CaldeLia;

/**
 * Handle of the provider behind a cursor.
 */
class ProviderHandle
{
}
