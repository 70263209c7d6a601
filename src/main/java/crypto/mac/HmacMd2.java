package crypto.mac;

/**
 * The implementation for the HMAC-MD2 algorithm.
 */
public final class HmacMd2 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacMd2()
  {
    // All key and parameter handling is inherited unchanged from HmacBase.
    super("hmac-md2");
  }
}
