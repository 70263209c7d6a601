/*
 * Holds unsigned values of up to 448 bits as seven 64-bit words, with the least significant word
 * first, and converts them to and from BigInteger. Every method touches exactly seven words, and
 * allocateWide gives fourteen words for double-width results.
 */
package ec.field;

import java.math.BigInteger;

import org.bouncycastle.util.Pack;

public abstract class FixedNat448
{
    public static void copy(long[] s, long[] r)
    {
        r[0] = s[0];
        r[1] = s[1];
        r[2] = s[2];
        r[3] = s[3];
        r[4] = s[4];
        r[5] = s[5];
        r[6] = s[6];
    }

    public static long[] allocate()
    {
        return new long[7];
    }

    public static long[] allocateWide()
    {
        return new long[14];
    }

    public static boolean equal(long[] x, long[] y)
    {
        for (int i = 6; i >= 0; --i)
        {
            if (x[i] != y[i])
            {
                return false;
            }
        }
        return true;
    }

    public static long[] fromBigInteger(BigInteger x) {
        // Rejecting negatives and anything over 448 bits also caps the loop below at seven
        // iterations.
        if (x.signum() < 0 || x.bitLength() > 448) {
            throw new IllegalArgumentException();
        } else {
            long[] z = allocate();

            for(int i = 0; x.signum() != 0; ++i) {
                // longValue takes the low 64 bits. For x = 2^128 + 5 this gives z[0] = 5, z[1] = 0
                // and z[2] = 1.
                z[i] = x.longValue();
                x = x.shiftRight(64);
            }

            return z;
        }
    }

    public static boolean isOne(long[] x)
    {
        if (x[0] != 1L)
        {
            return false;
        }
        for (int i = 1; i < 7; ++i)
        {
            if (x[i] != 0L)
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isZero(long[] x)
    {
        for (int i = 0; i < 7; ++i)
        {
            if (x[i] != 0L)
            {
                return false;
            }
        }
        return true;
    }

    public static BigInteger toBigInteger(long[] x)
    {
        byte[] bs = new byte[56];
        for (int i = 0; i < 7; ++i)
        {
            long x_i = x[i];
            if (x_i != 0L)
            {
                // most significant word goes first in the big-endian buffer
                Pack.longToBigEndian(x_i, bs, (6 - i) << 3);
            }
        }
        // The offset (6 - i) << 3 puts x[6] at byte 0 and x[0] at byte 48. Signum 1 keeps the
        // result non-negative even when the top bit is set.
        return new BigInteger(1, bs);
    }
}
