/*
 * Holds the fixed numbers for splitting a scalar over a lattice: the order, the cofactor, two
 * basis vectors (a1, b1) and (a2, b2), the multipliers g1 and g2, and the shift width bits. Each
 * vector is stored as two separate fields. getV1 and getV2 build a new two-element array on every
 * call, so changing a returned array leaves the fields as they were.
 */
package crypto.glv;

import java.math.BigInteger;

public class GlvParameters
{
    public final BigInteger order;
    public final BigInteger cofactor;
    public final BigInteger a1, b1, a2, b2, g1, g2;
    public final int bits;

    public GlvParameters(BigInteger order, BigInteger cofactor, BigInteger[] v1,
        BigInteger[] v2, BigInteger g1, BigInteger g2, int bits)
    {
        // Both vectors are checked before any field is set, so a bad v1 or v2 throws before an
        // object is built. order, cofactor, g1 and g2 are stored without a check.
        checkVector(v1, "v1");
        checkVector(v2, "v2");

        this.order = order;
        this.cofactor = cofactor;

        this.a1 = v1[0];
        this.b1 = v1[1];
        this.a2 = v2[0];
        this.b2 = v2[1];
        this.g1 = g1;
        this.g2 = g2;
        this.bits = bits;
    }

    public BigInteger getOrder()
    {
        return order;
    }

    public int getBits()
    {
        return bits;
    }

    public BigInteger getG1()
    {
        return g1;
    }

    public BigInteger getG2()
    {
        return g2;
    }

    public BigInteger getCofactor()
    {
        return cofactor;
    }

    public BigInteger[] getV1()
    {
        return new BigInteger[] {a1, b1};
    }
    
    public BigInteger getA1()
    {
        return a1;
    }

    public BigInteger getB1()
    {
        return b1;
    }

    public BigInteger[] getV2()
    {
        return new BigInteger[] {a2, b2};
    }
    
    public BigInteger getA2()
    {
        return a2;
    }

    public BigInteger getB2()
    {
        return b2;
    }

    public static void checkVector(BigInteger[] v, String vName)
    {
        // Accepts only a non-null array of exactly two non-null entries. For example, a
        // three-element array or {x, null} throws, and the message names the vector.
        if (v == null || v.length != 2 || v[0] == null || v[1] == null)
        {
            throw new IllegalArgumentException(
                "'" + vName + "' must consist of exactly 2 (non-null) values");
        }
    }
}
