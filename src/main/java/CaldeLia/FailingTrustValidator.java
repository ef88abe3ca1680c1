/*
 * Provides one shared instance through INSTANCE, since the constructor is private.
 */
package CaldeLia;

/**
 * The validator left after the platform validator failed to initialize.
 */
final class FailingTrustValidator implements TrustValidator
{
  static final FailingTrustValidator INSTANCE = new FailingTrustValidator();

  private FailingTrustValidator()
  {
  }
}
