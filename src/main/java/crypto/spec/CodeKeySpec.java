/*
 * Holds a code-based key's dimension, generator and parity-check matrices and permutation as a
 * KeySpec. The constructor stores the arrays by reference and each getter returns that same array,
 * so a change made through either one is seen by both.
 */
package crypto.spec;

import java.security.spec.KeySpec;

public class CodeKeySpec
    implements KeySpec
{
    public int dimension;
    public short[][] generatorMatrix;
    public short[][] parityCheckMatrix;
    public short[] permutation;

    public CodeKeySpec(
        int dimension,
        short[][] generatorMatrix,
        short[][] parityCheckMatrix,
        short[] permutation)
    {
        this.dimension = dimension;
        this.generatorMatrix = generatorMatrix;
        this.parityCheckMatrix = parityCheckMatrix;
        this.permutation = permutation;
    }

    public short[][] getGeneratorMatrix()
    {
        return generatorMatrix;
    }

    public short[] getPermutation()
    {
        return permutation;
    }

    public short[][] getParityCheckMatrix()
    {
        return parityCheckMatrix;
    }

    public int getDimension()
    {
        return dimension;
    }
}
