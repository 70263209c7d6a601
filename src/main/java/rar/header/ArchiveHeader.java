/*
 * Archive header block that copies the common fields from a BaseHeader and reads three reserved
 * values from the 8-byte extension. An int comes from offset 0 and shorts from offsets 4 and 6,
 * all little-endian, matching HEADER_SIZE of 4 + 2 + 2 bytes.
 */
package rar.header;

import com.github.junrar.io.Raw;

/**
 * 归档头
 */
public class ArchiveHeader extends BaseHeader {
    public static final short HEADER_SIZE = 8;

    // 保留字段
    public int reserved1 = 0;
    public short reserved2 = 0;
    public short reserved3 = 0;

    // 构造函数
    public ArchiveHeader(BaseHeader blockHeader, byte[] extHeader) {
        super(blockHeader);
        // 从 extHeader 的前四个字节读取一个 32 位整数值，并将其存储在对象的 reserved1 字段中
        this.reserved1 = Raw.readIntLittleEndian(extHeader, 0);
        this.reserved2 = Raw.readShortLittleEndian(extHeader, 4);
        this.reserved3 = Raw.readShortLittleEndian(extHeader, 6);
    }

    public short getReserved2() {
        return reserved2;
    }

    public int getReserved1() {
        return reserved1;
    }

    public short getReserved3() {
        return reserved3;
    }
}
