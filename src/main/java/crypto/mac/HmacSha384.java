package crypto.mac;

/**
 * The implementation for the HMAC-SHA-384 algorithm.
 */
public class HmacSha384 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacSha384()
  {
    // Not final, unlike most siblings, so it can be subclassed.
    super("hmac-sha-384");
  }
}
