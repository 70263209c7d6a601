/*
 * Registers the base MAC under the name umac32 and, on init, requires a UmacParameterSpec whose
 * nonce it stores in the shared attributes map before handing the key to the base class.
 */
package crypto.mac;

import crypto.mac.spec.UmacParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The implementation for the UMAC-32 algorithm.
 */
public final class UMac32 extends HmacBase
{

  /** Trivial 0-arguments constructor. */
  public UMac32()
  {
    super("umac32");
  }

  @Override
  public final void engineInit(Key key, AlgorithmParameterSpec params)
    throws InvalidKeyException, InvalidAlgorithmParameterException
  {
    // Null is rejected too, since instanceof is false for null.
    if (!(params instanceof UmacParameterSpec))
      throw new InvalidAlgorithmParameterException();

    if (params != null)
      attributes.put("gnu.crypto.umac.nonce.material",
                     ((UmacParameterSpec) params).getNonce());

    try
      {
        // Null is passed up because the nonce already sits in attributes; an
        // IllegalArgumentException from the base init is rethrown with the same message.
        super.engineInit(key, null);
      }
    catch (IllegalArgumentException x)
      {
        throw new InvalidAlgorithmParameterException(x.getMessage());
      }
  }
}
