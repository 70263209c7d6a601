/*
 * Reads extension fields on top of a copied BlockHeader: byte 0 on its own, bytes 0–1 as a
 * little-endian short, a little-endian int from bytes 2–5, and byte 6. flagByte and flagShort
 * overlap on byte 0.
 */
package rar.header;

import com.github.junrar.io.Raw;

public class FileHeader extends BlockHeader{

    public static final int HEADER_SIZE = 8;

    public byte flagByte;
    public short flagShort;
    public int dataSize;
    public byte hostOs;


    public FileHeader(BlockHeader blockHeader,byte[] extHeader) {
        super(blockHeader);

        // The field starts at zero, so |= works as plain assignment, and narrowing back to byte
        // keeps the raw bits.
        this.flagByte |= extHeader[0] & 0xFF;
        this.flagShort = Raw.readShortLittleEndian(extHeader, 0);
        this.dataSize = Raw.readIntLittleEndian(extHeader, 2);
        this.hostOs |= extHeader[6] & 0xFF;
    }

    public byte getHostOs() {
        return hostOs;
    }

    public short getFlagShort() {
        return flagShort;
    }

    public int getDataSize() {
        return dataSize;
    }

    public byte getFlagByte() {
        return flagByte;
    }
}
