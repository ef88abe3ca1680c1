/*
 * A stateless TrustValidator; the constructor is private, so INSTANCE is its only object.
 */
package CaldeLia;

/**
 * The validation used when the platform validator is off.
 */
final class DefaultTrustValidator implements TrustValidator
{
  static final DefaultTrustValidator INSTANCE = new DefaultTrustValidator();

  private DefaultTrustValidator()
  {
  }
}
