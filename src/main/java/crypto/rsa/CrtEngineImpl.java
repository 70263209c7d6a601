/*
 * Splits a BigInteger scalar into two parts using the basis vectors and rounding multipliers from
 * a CrtKeyParams. It also exposes a ScalingPointMap built from the parameters' modulus through the
 * given curve. crtDecrypt calls roundedShift twice, once per multiplier, then combines the rounded
 * results with the basis entries.
 */
package crypto.rsa;

import curve.Constants;
import curve.Curve;
import curve.PointMap;
import curve.ScalingPointMap;

import java.math.BigInteger;

public class CrtEngineImpl implements CrtEngine
{
    public final Curve publicKey;
    public final CrtKeyParams crtKey;
    public final PointMap blinder;

    
    public CrtEngineImpl(Curve publicKey, CrtKeyParams crtKey)
    {
        this.publicKey = publicKey;
        this.crtKey = crtKey;
        // Built once here and returned unchanged by every getKey() call.
        this.blinder = new ScalingPointMap(publicKey.fromBigInteger(crtKey.getModulus()));
    }
    
    
    @Override
    public boolean isValid()
    {
        // Unconditionally true; nothing is checked.
        return true;
    }
    
    @Override
    public PointMap getKey()
    {
        return blinder;
    }
    
    
    // Splits s into two parts using the two basis vectors of crtKey.
    @Override
    public BigInteger[] crtDecrypt(final BigInteger s)
    {
        final int bits = crtKey.getBits();
        
        // kA and kB approximate s times each multiplier divided by 2^bits. The first output is s −
        // (kA·b1[0] + kB·b2[0]); the second is −(kA·b1[1] + kB·b2[1]).
        final BigInteger kA = roundedShift(s, crtKey.getShiftA(), bits);
        final BigInteger kB = roundedShift(s, crtKey.getShiftB(), bits);
        
        return new BigInteger[] {
            s.subtract(kA.multiply(crtKey.getBasis1First()).add(kB.multiply(crtKey.getBasis2First()))),
            kA.multiply(crtKey.getBasis1Second()).add(kB.multiply(crtKey.getBasis2Second())).negate()
        };
    }
    
    // Computes round(s * |bSigned| / 2^bits), carrying the sign of bSigned.
    public BigInteger roundedShift(final BigInteger s, final BigInteger bSigned, final int bits)
    {
        // The sign is removed before multiplying and restored at the end, so rounding is done on
        // the magnitude.
        boolean isNegative = bSigned.signum() < 0;
        BigInteger b = bSigned.abs();
        
        BigInteger k = s.multiply(b);
        // Bit bits−1 is the half bit: if it is set, the discarded fraction is at least one half.
        // For example, s=5, b=3, bits=2 gives k=15 (1111 in binary); bit 1 is set, 15>>2=3, so the
        // result rounds up to 4. bits must be at least 1, because testBit rejects negative
        // indices.
        boolean doRounding = k.testBit(bits - 1);
        k = k.shiftRight(bits);
        
        if (doRounding) {
            k = k.add(Constants.ONE);
        }
        
        return isNegative ? k.negate() : k;
    }
}
