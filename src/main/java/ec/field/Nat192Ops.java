/*
 * Multiplies or squares 384-bit values held as twelve 32-bit words into 24-word results. Each
 * operand is split at word 6, the half products go to Words192Ops, and WordOps applies the cross
 * term and the final carry.
 */
package ec.field;

public abstract class Nat192Ops
{
    // Karatsuba-style product of two 12-word values built from 6-word halves
    public static void multiply(int[] x, int[] y, int[] zz) {
        Words192Ops.mul(x, y, zz);
        Words192Ops.mulAt(x, 6, y, 6, zz, 12);
        int carry = Words192Ops.addToEachOther(zz, 6, zz, 12);
        carry += Words192Ops.addTo(zz, 18, zz, 12, carry + Words192Ops.addTo(zz, 0, zz, 6, 0));
        int[] dx = Words192Ops.create();
        int[] dy = Words192Ops.create();
        // The two diff results differ when the half-differences have opposite signs, so their
        // product is negative, and the last step adds it at word 6 instead of subtracting it.
        boolean negative = Words192Ops.diff(x, 6, x, 0, dx, 0) != Words192Ops.diff(y, 6, y, 0, dy, 0);
        int[] product = Words192Ops.createExt();
        Words192Ops.mul(dx, dy, product);
        WordOps.addWordAt(24, carry + (negative ? WordOps.addTo(12, product, 0, zz, 6) : WordOps.subFrom(12, product, 0, zz, 6)), zz, 18);
    }

    // Karatsuba-style square of a 12-word value built from 6-word halves
    public static void square(int[] x, int[] zz) {
        Words192Ops.square(x, zz);
        Words192Ops.squareAt(x, 6, zz, 12);
        int carry = Words192Ops.addToEachOther(zz, 6, zz, 12);
        carry += Words192Ops.addTo(zz, 18, zz, 12, carry + Words192Ops.addTo(zz, 0, zz, 6, 0));
        int[] dx = Words192Ops.create();
        Words192Ops.diff(x, 6, x, 0, dx, 0);
        int[] product = Words192Ops.createExt();
        Words192Ops.square(dx, product);
        // A squared half-difference is never negative, so it is always subtracted. The summed
        // carry then ripples upward from word 18.
        WordOps.addWordAt(24, carry + WordOps.subFrom(12, product, 0, zz, 6), zz, 18);
    }
}
