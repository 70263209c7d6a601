package crypto.mac;

/**
 * The implementation for the HMAC-MD5 algorithm.
 */
public final class HmacMd5 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacMd5()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-md5");
  }
}
