/*
 * Immutable parameter set for CrtEngineImpl. It checks the two basis vectors at construction and
 * stores each vector's entries as separate fields, so the engine can read them without indexing
 * arrays.
 */
package crypto.rsa;

import java.math.BigInteger;

/**
 * Parameters used by {@link CrtEngineImpl}: two values, two basis vectors,
 * two shift multipliers and the shift width in bits.
 */
public class CrtKeyParams
{   
    public final BigInteger exponent;
    public final BigInteger modulus;
    public final BigInteger basis1First;
    public final BigInteger basis1Second;
    public final BigInteger basis2First;
    public final BigInteger basis2Second;
    public final BigInteger shiftA;
    public final BigInteger shiftB;
    public final int bits;
    
    /**
     * Arguments come in the order modulus then exponent, unlike the field order. Index 0 of each
     * vector becomes First and index 1 becomes Second. Only the vectors are null-checked; the
     * scalars and bits are stored as given.
     */
    public CrtKeyParams(BigInteger modulus, BigInteger exponent, BigInteger[] v1, BigInteger[] v2, BigInteger shiftA, BigInteger shiftB, int bits)
    {
        // Both vectors are validated before any field is assigned.
        checkVector(v1, "v1");
        checkVector(v2, "v2");
        
        this.modulus = modulus;
        this.exponent = exponent;
        
        this.basis1First = v1[0];
        this.basis1Second = v1[1];
        this.basis2First = v2[0];
        this.basis2Second = v2[1];
        
        this.shiftA = shiftA;
        this.shiftB = shiftB;
        this.bits = bits;
    }
 
    /**
     * Rejects null arrays, wrong lengths and null entries, naming the argument in the message. For
     * example, a three-element v2 gives "'v2' must consist of exactly 2 (non-null) values".
     */
    public static void checkVector(BigInteger[] v, String name)
    {
        if (v == null || v.length != 2 || v[0] == null || v[1] == null) {
            throw new IllegalArgumentException("'" + name + "' must consist of exactly 2 (non-null) values");
        }
    }
    
    public BigInteger getModulus()
    {
        return modulus;
    }
    
    public int getBits()
    {
        return bits;
    }

    public BigInteger getShiftA()
    {
        return shiftA;
    }

    public BigInteger getShiftB()
    {
        return shiftB;
    }
    
    public BigInteger getExponent()
    {
        return exponent;
    }
    
    /**
     * Returns a new array on each call, so callers who change it cannot alter the stored fields.
     */
    public BigInteger[] getBasis1()
    {
        return new BigInteger[] {
            basis1First,
            basis1Second
        };
    }
    
    public BigInteger getBasis1First()
    {
        return basis1First;
    }
    
    public BigInteger getBasis1Second()
    {
        return basis1Second;
    }
    
    public BigInteger[] getBasis2()
    {
        return new BigInteger[] {
            basis2First,
            basis2Second
        };
    }
    
    public BigInteger getBasis2First()
    {
        return basis2First;
    }
    
    public BigInteger getBasis2Second()
    {
        return basis2Second;
    }
}
