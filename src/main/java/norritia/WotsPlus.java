/*
 * Implements one-time signature hash chains over a 64-nibble digest. Every chain is a 32-byte
 * value that is hashed repeatedly, and each step uses its own 32-byte slice of pubSeed.
 * derivePublicKey walks each of the 67 chains 15 steps. sign stops each chain at its nibble value.
 * recoverPublicKey continues from the signature for the remaining steps, so the three methods
 * agree only while the step counts and slice offsets stay aligned. The key buffer is filled from
 * the seed by Prf.expandSeed after being zeroed.
 */
package norritia;

public class WotsPlus {
    public static final int logW = 4;
    public static final int w = 16;
    public static final int msgLen = 64;
    public static final int chainCount = 67;
    public static final int levels = 7;
    /**
     * 67 chains of 32 bytes each give 2144 bytes, which is the pk size allocated in
     * XmssKeyGen.keyGen.
     */
    public static final int keyLength = chainCount * 32;

    public static void zeroFill(byte[] buf, int off, int len) {
        int i = 0;
        while (i != len) {
            buf[off + i] = 0;
            i++;
        }
    }

    /**
     * Zeroes all keyLength bytes before expansion, so no earlier contents of the region remain
     * under the seed output.
     */
    public static void initKeyBuffer(byte[] buf, int off, byte[] seed, int seedOff) {
        zeroFill(buf, off, keyLength);
        Prf.expandSeed(buf, off, keyLength, seed, seedOff);
    }

    public static void chain(
            HashFunction hash,
            byte[] out,
            int outOff,
            byte[] seed,
            int seedOff,
            byte[] seed2,
            int seed2Off,
            int steps
    ) {
        // The source is copied first, which lets callers pass the same array and offset for seed
        // and out and hash in place.
        int i = 0;
        while (i < 32) {
            out[i + outOff] = seed[i + seedOff];
            i++;
        }
        int j = 0;
        // Step j uses slice j after seed2Off, and steps are capped at w (16) even if a larger
        // count is passed.
        while (j < steps && j < w) {
            hash.hashChainStep(out, outOff, out, outOff, seed2, seed2Off + (j * 32));
            j++;
        }
    }

    public void derivePublicKey(
            HashFunction hash,
            byte[] pk,
            int pkOff,
            byte[] seeds,
            int seedsOff,
            byte[] pubSeed,
            int pubOff
    ) {
        initKeyBuffer(pk, pkOff, seeds, seedsOff);
        int i = 0;
        while (i < chainCount) {
            int off = pkOff + (i * 32);
            // Each chain runs w-1 = 15 steps using slices 0 to 14 starting at pubOff.
            chain(hash, pk, off, pk, off, pubSeed, pubOff, w - 1);
            i++;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Sign
    //
    ///////////////////////////////////////////////////////////////////////////

    public void sign(
            HashFunction hash,
            byte[] keychain,
            int keychainOff,
            byte[] digest,
            byte[] seeds,
            byte[] pubSeed
    ) {
        int i = 0;
        int csum = 0;
        int[] checksumBuf = new int[chainCount];
        while (i < msgLen) {
            // The low nibble comes first and the high nibble second. Masking with 255 before the
            // shift stops a negative byte from sign-extending.
            checksumBuf[i] = (0x0f & digest[i / 2]);
            checksumBuf[i + 1] = ((255 & digest[i / 2]) >>> 4);
            // csum adds up 15 minus each nibble, so its largest value is 64 × 15 = 960, which fits
            // in the three 4-bit checksum chains. For an all-zero digest it is 960 = 0x3C0, stored
            // low-first as 0, 12, 3.
            csum = (((csum + (w - 1)) - checksumBuf[i])
                    + (w - 1)) - checksumBuf[i + 1];
            i += 2;
        }
        while (i < chainCount) {
            checksumBuf[i] = (csum & 0x0f);
            csum >>>= logW;
            i++;
        }
        // The key is always expanded from seeds at offset 0, and each chain stops after
        // checksumBuf[i2] steps using slices from offset 0 of pubSeed.
        initKeyBuffer(keychain, keychainOff, seeds, 0);
        int i2 = 0;
        while (i2 < chainCount) {
            int off = keychainOff + (i2 * 32);
            chain(hash, keychain, off, keychain, off, pubSeed, 0, checksumBuf[i2]);
            i2++;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Recover Public Key
    //
    ///////////////////////////////////////////////////////////////////////////

    public void recoverPublicKey(
            HashFunction hash,
            byte[] pk,
            byte[] signature,
            int signatureOff,
            byte[] digest,
            byte[] pubSeed
    ) {
        int i = 0;
        int csum = 0;
        int[] checksumBuf = new int[chainCount];
        while (i < msgLen) {
            // This checksum code must stay identical to the code in sign, or the recovered chains
            // would take different step counts.
            checksumBuf[i] = (0x0f & digest[i / 2]);
            checksumBuf[i + 1] = ((255 & digest[i / 2]) >>> 4);
            csum = (((csum + (w - 1)) - checksumBuf[i])
                    + (w - 1)) - checksumBuf[i + 1];
            i += 2;
        }
        while (i < chainCount) {
            checksumBuf[i] = (csum & 0x0f);
            csum >>>= logW;
            i++;
        }
        int i2 = 0;
        while (i2 < chainCount) {
            int off = i2 * 32;
            // A chain stopped at nibble n resumes with slice n and runs 15 - n more steps.
            // Together with sign, that covers slices 0 to 14 in order, the same as derivePublicKey
            // with pubOff 0. For n = 4, sign uses slices 0–3 and this call uses slices 4–14.
            chain(hash, pk, off, signature, signatureOff + off, pubSeed, checksumBuf[i2] * 32, (w - 1) - checksumBuf[i2]);
            i2++;
        }
    }
}
