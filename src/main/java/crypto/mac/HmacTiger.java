package crypto.mac;

/**
 * The implementation for the HMAC-TIGER algorithm.
 */
public final class HmacTiger extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacTiger()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-tiger");
  }
}
