package crypto.mac;

/**
 * The implementation for the HMAC-RipeMD-128 algorithm.
 */
public final class HmacRipemd128 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacRipemd128()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-ripemd128");
  }
}
