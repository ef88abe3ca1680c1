package CaldeLia;

/**
 * A validator of server certificate chains.
 */
interface TrustValidator
{
}
