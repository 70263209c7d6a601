package crypto.mac;

/**
 * The implementation for the UHASH-32 algorithm.
 */
public final class UHash32 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public UHash32()
  {
    // Only the name differs; initialization comes entirely from HmacBase.
    super("uhash32");
  }
}
