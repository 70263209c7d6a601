/*
 * Adds to Multiplier a method that turns one scalar into an array of parts.
 */
package crypto.glv;

import java.math.BigInteger;

public interface ScalarSplitter extends Multiplier
{
    BigInteger[] split(BigInteger k);
}
