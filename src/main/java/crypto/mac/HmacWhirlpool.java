package crypto.mac;

/**
 * The implementation for the HMAC-WHIRLPOOL algorithm.
 */
public final class HmacWhirlpool extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacWhirlpool()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-whirlpool");
  }
}
