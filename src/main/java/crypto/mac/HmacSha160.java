package crypto.mac;

/**
 * The implementation for the HMAC-SHA-160 algorithm.
 */
public final class HmacSha160 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacSha160()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-sha-160");
  }
}
