package crypto.mac;

/**
 * The implementation for the HMAC-MD4 algorithm.
 */
public final class HmacMd4 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacMd4()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-md4");
  }
}
