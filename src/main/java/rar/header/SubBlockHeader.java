/*
 * Sub-block header that adds a 16-bit type code and a level byte to the common BlockHeader fields.
 * One constructor copies both from another SubBlockHeader; the other reads the type as a
 * little-endian short at offset 0 and the level from byte 2. getSubBlockHeaderType looks up the
 * enum for the stored code on each call.
 */
package rar.header;

import com.github.junrar.io.Raw;
import com.github.junrar.rarfile.SubBlockHeaderType;

/**
 * 子块的IDRAR头
 */
public class SubBlockHeader extends BlockHeader {

    /**
     * 子块的唯一ID
     */
    public short subblockType;
    public byte level;
    public static final short TYPE_ID = 0x03;

    /**
     * 构造
     */
    public SubBlockHeader(SubBlockHeader blockHeader) {
        super(blockHeader);

        this.subblockType = blockHeader.getSubBlockHeaderType().getSubblocktype();
        this.level = blockHeader.getLevel();
    }

    /**
     * 处理身体
     */
    @Override
    public void processBody() {
        super.processBody();
    }

    public byte getLevel() {
        return level;
    }

    public SubBlockHeaderType getSubBlockHeaderType() {
        return SubBlockHeaderType.findSubblockHeaderType(subblockType);
    }

    public SubBlockHeader(BlockHeader blockHeader, byte[] sub_Header) {
        super(blockHeader);
        this.subblockType = Raw.readShortLittleEndian(sub_Header, 0);
        this.level |= sub_Header[2] & 0xFF;
    }
}
