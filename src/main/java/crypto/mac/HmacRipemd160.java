package crypto.mac;

/**
 * The implementation for the HMAC-RipeMD-160 algorithm.
 */
public final class HmacRipemd160 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacRipemd160()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-ripemd160");
  }
}
