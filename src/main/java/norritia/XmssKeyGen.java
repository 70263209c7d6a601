/*
 * Builds a hash-tree root from one-time-key leaves. keyGen derives a leaf seed from privSeed and
 * an address, expands it into 67 chain tops through WotsPlus, and compressChains folds those 2144
 * bytes into one 32-byte node. treeHash calls keyGen for 2^treeHeight consecutive leaf indices and
 * merges equal-height nodes on a small stack until one root remains. pubSeed is read as
 * consecutive 64-byte slices: the first seven are used by chain compression, and the tree levels
 * use the slices after those.
 */
package norritia;

public class XmssKeyGen {
    public static class Address {
        public int layer;
        public long tree;
        public long index;

        public Address() {
        }

        /**
         * treeHash advances the index of a copy made with this constructor, so the caller's
         * address is not changed.
         */
        public Address(Address address) {
            this.layer = address.layer;
            this.tree = address.tree;
            this.index = address.index;
        }
    }

    public static void keyGen(
            HashFunction hash,
            byte[] root,
            int rootOff,
            byte[] pubSeed,
            int pubSeedOff,
            byte[] privSeed,
            Address keyAddress
    ) {
        byte[] sk = new byte[32];
        byte[] pk = new byte[2144];
        WotsPlus wots = new WotsPlus();

        // Derive the WOTS+ secret seed for this leaf
        Prf.deriveSeed(hash, sk, 0, privSeed, keyAddress);

        // Compute 67 WOTS+ chains to produce the leaf public key
        wots.derivePublicKey(hash, pk, 0, sk, 0, pubSeed, pubSeedOff);

        // Compress the 67 chain tops into a single 32-byte node
        compressChains(hash, root, rootOff, pk, 0, pubSeed, pubSeedOff);
    }

    public static void compressChains(
            HashFunction hash,
            byte[] out,
            int outOff,
            byte[] buf,
            int bufOff,
            byte[] pubSeed,
            int pubSeedOff
    ) {
        int nodeCount = WotsPlus.chainCount; // 67 = 64 message + 3 checksum chains
        int level = WotsPlus.levels;          // 7 = ceil(log2(67))

        // The node count runs 67 → 34 → 17 → 9 → 5 → 3 → 2 → 1, which is why exactly seven levels
        // reduce 67 nodes to one.
        for (int currentLevel = 0; currentLevel < level; ++currentLevel) {
            int halfCount = nodeCount >>> 1;
            for (int nodeIdx = 0; nodeIdx < halfCount; ++nodeIdx) {
                // Hash adjacent pairs: buf[2i] || buf[2i+1] -> buf[i]
                // with the pubSeed slice for this level
                hash.hashNodes(
                    buf, bufOff + (nodeIdx * 32),
                    buf, bufOff + ((nodeIdx * 2) * 32),
                    pubSeed, pubSeedOff + (currentLevel * 2) * 32
                );
            }
            if ((nodeCount & 1) != 0) {
                // Carry an odd node up one level unchanged
                System.arraycopy(buf, bufOff + ((nodeCount - 1) * 32), buf, bufOff + (halfCount * 32), 32);
                // An odd count carries the last node into slot halfCount, so 67 becomes 33 + 1 =
                // 34 nodes.
                nodeCount = halfCount + 1;
            } else {
                nodeCount = halfCount;
            }
        }

        System.arraycopy(buf, bufOff, out, outOff, 32);
    }

    public static void treeHash(
            HashFunction hash,
            byte[] root,
            int rootOff,
            int treeHeight,
            byte[] privSeed,
            Address rootAddress,
            byte[] pubSeed,
            int pubSeedOff
    ) {
        Address leafAddress = new Address(rootAddress);
        // A treeHeight-tall tree never holds more than treeHeight + 1 pending nodes, one per
        // height plus the newest leaf.
        byte[] stack = new byte[32 * (treeHeight + 1)];
        int[] stackHeight = new int[treeHeight + 1];
        int stackTop = 0;
        // The leaf range is [index, index + 2^treeHeight), computed in int.
        int maxIndex = (int) (leafAddress.index + (1 << treeHeight));
        while (leafAddress.index < maxIndex) {
            // Generate and hash a leaf node onto the stack
            keyGen(hash, stack, (stackTop++) * 32, pubSeed, pubSeedOff, privSeed, leafAddress);
            stackHeight[stackTop - 1] = 0;

            // Combine nodes at the same height
            while (stackTop > 1 && stackHeight[stackTop - 1] == stackHeight[stackTop - 2]) {
                int parentLevel = stackHeight[stackTop - 1];
                // Tree level h uses pubSeed slice h + 7, which is past the seven slices taken by
                // compressChains.
                int parentOff = (parentLevel + WotsPlus.levels) * 2 * 32;
                hash.hashNodes(stack, (stackTop - 2) * 32, stack, (stackTop - 2) * 32, pubSeed, pubSeedOff + parentOff);
                stackHeight[stackTop - 2]++;
                stackTop--;
            }

            // Advancing the index gives the next keyGen call the next leaf's address.
            leafAddress.index++;
        }
        System.arraycopy(stack, 0, root, rootOff, 32);
    }
}
