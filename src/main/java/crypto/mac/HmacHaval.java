package crypto.mac;

/**
 * The implementation for the HMAC-HAVAL algorithm.
 */
public class HmacHaval extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public HmacHaval()
  {
    // Not final, unlike most siblings, so it can be subclassed.
    super("hmac-haval");
  }
}
