package crypto.mac;

/**
 * The implementation for the HMAC-SHA-512 algorithm.
 */
public class HmacSha512 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacSha512()
  {
    // Not final, unlike most siblings, so it can be subclassed.
    super("hmac-sha-512");
  }
}
