package crypto.mac;

/**
 * The implementation for the HMAC-SHA-256 algorithm.
 */
public final class HmacSha256 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacSha256()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-sha-256");
  }
}
