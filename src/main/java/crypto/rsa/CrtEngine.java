/*
 * Key holder that can split a BigInteger into two values.
 */
package crypto.rsa;

import java.math.BigInteger;

public interface CrtEngine extends CryptoKeyHolder
{
    BigInteger[] crtDecrypt(BigInteger parameters);
}
