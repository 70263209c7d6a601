/*
 * Multiplies or squares 512-bit values held as sixteen 32-bit words into 32-word results. Each
 * operand is split at word 8, the half products go to Words256Ops, and WordOps applies the cross
 * term and the final carry.
 */
package ec.field;

public abstract class Nat256Ops
{
    // Karatsuba-style product of two 16-word values built from 8-word halves
    public static void multiply(int[] x, int[] y, int[] zz) {
        Words256Ops.mul(x, y, zz);
        Words256Ops.mulAt(x, 8, y, 8, zz, 16);
        int carry = Words256Ops.addToEachOther(zz, 8, zz, 16);
        carry += Words256Ops.addTo(zz, 24, zz, 16, carry + Words256Ops.addTo(zz, 0, zz, 8, 0));
        int[] dx = Words256Ops.create();
        int[] dy = Words256Ops.create();
        // The two diff results differ when the half-differences have opposite signs, so their
        // product is negative, and the last step adds it at word 8 instead of subtracting it.
        boolean negative = Words256Ops.diff(x, 8, x, 0, dx, 0) != Words256Ops.diff(y, 8, y, 0, dy, 0);
        int[] product = Words256Ops.createExt();
        Words256Ops.mul(dx, dy, product);
        WordOps.addWordAt(32, carry + (negative ? WordOps.addTo(16, product, 0, zz, 8) : WordOps.subFrom(16, product, 0, zz, 8)), zz, 24);
    }

    // Karatsuba-style square of a 16-word value built from 8-word halves
    public static void square(int[] x, int[] zz) {
        Words256Ops.square(x, zz);
        Words256Ops.squareAt(x, 8, zz, 16);
        int carry = Words256Ops.addToEachOther(zz, 8, zz, 16);
        carry += Words256Ops.addTo(zz, 24, zz, 16, carry + Words256Ops.addTo(zz, 0, zz, 8, 0));
        int[] dx = Words256Ops.create();
        Words256Ops.diff(x, 8, x, 0, dx, 0);
        int[] product = Words256Ops.createExt();
        Words256Ops.square(dx, product);
        // A squared half-difference is never negative, so it is always subtracted. The summed
        // carry then ripples upward from word 24.
        WordOps.addWordAt(32, carry + WordOps.subFrom(16, product, 0, zz, 8), zz, 24);
    }
}
