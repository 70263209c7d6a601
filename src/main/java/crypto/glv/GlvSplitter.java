/*
 * Splits a scalar k into two parts, k1 and k2, using the lattice numbers in GlvParameters. split
 * first derives rounded coefficients c1 and c2 from k with multiplyAndShift. It then subtracts
 * c1*(a1, b1) + c2*(a2, b2) from (k, 0). The constructor wraps curve.fromBigInteger of the order
 * in a FixedPoint, which getGenerator returns. isEnabled always returns true.
 */
package crypto.glv;

import java.math.BigInteger;

import ec.BigIntegers;
import ec.Curve;
import ec.FixedPoint;
import ec.Point2;

public class GlvSplitter implements ScalarSplitter
{
    public final Curve curve;
    public final GlvParameters parameters;
    public final Point2 generator;

    public GlvSplitter(Curve curve, GlvParameters parameters)
    {
        this.curve = curve;
        this.parameters = parameters;
        this.generator = new FixedPoint(curve.fromBigInteger(parameters.getOrder()));
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public Point2 getGenerator()
    {
        return generator;
    }

    @Override
    public BigInteger[] split(BigInteger k)
    {
        int bits = parameters.getBits();

        // Both coefficients use the same bits value from the parameters, so g1 and g2 must be
        // scaled by the same power of two.
        BigInteger c1 = multiplyAndShift(k, parameters.getG1(), bits);
        BigInteger c2 = multiplyAndShift(k, parameters.getG2(), bits);

        /*
         * Lattice basis vectors (a1, b1) and (a2, b2)
         */
        BigInteger a1 = parameters.getA1();
        BigInteger b1 = parameters.getB1();
        BigInteger a2 = parameters.getA2();
        BigInteger b2 = parameters.getB2();

        /*
         * (k1, k2) = (k, 0) - (c1 * a1 + c2 * a2, c1 * b1 + c2 * b2)
         */
        BigInteger k1 = k.subtract(c1.multiply(a1).add(c2.multiply(a2)));
        // The second component of (k, 0) is zero, so k2 is just the negated combination of the b
        // entries.
        BigInteger k2 = c1.multiply(b1).add(c2.multiply(b2)).negate();

        return new BigInteger[] { k1, k2 };
    }

    /**
     * Computes round(k * |g| / 2^bits), negated when g is negative.
     */
    public BigInteger multiplyAndShift(BigInteger k, BigInteger g, int bits)
    {
        // The sign applied to the result comes from g, not from k, despite the flag's name; k's
        // own sign carries through the multiplication.
        boolean k_neg = g.signum() < 0;

        // k*g / 2^bits
        BigInteger c = k.multiply(g.abs());
        // Bit bits-1 is the first bit dropped by the shift, so a set bit means the fraction is at
        // least one half. bits must be at least 1, since testBit throws ArithmeticException for a
        // negative index.
        boolean rem = c.testBit(bits - 1);
        c = c.shiftRight(bits);

        // round to nearest
        if (rem)
        {
            // Example with k=5, |g|=3, bits=2: c=15 (1111), bit 1 is set, 15>>2=3, and adding one
            // gives 4, which is 3.75 rounded. With k=9, g=1: bit 1 of 1001 is clear, so the result
            // stays 2 for 2.25.
            c = c.add(BigIntegers.ONE);
        }

        return k_neg ? c.negate() : c;
    }
}
