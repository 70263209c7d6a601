/*
 * Recognises the RAR marker block from fields that BaseHeader has already parsed. checkMarker
 * packs headCrc, headType, flags and headSize back into their seven on-disk bytes and compares
 * them with the two accepted signatures. isValid checks the decoded fields against fixed values
 * instead. encrypted keeps its false default until checkMarker runs.
 */
package rar.header;

import com.github.junrar.io.Raw;
import com.github.junrar.rarfile.UnrarHeadertype;

/**
 * 归档编标头
 */
public class ArchiveMarkHeader extends BaseHeader {

    public boolean encrypted = false;

    // 构造函数
    public ArchiveMarkHeader(BaseHeader blockHeader) {
        super(blockHeader);
    }

    // 处理头部信息
    @Override
    public void processBody() {
        super.processBody();
    }

    // 标记是否为 RE~^ 形式
    public boolean isEncrypted() {
        return encrypted;
    }

    // 校验标记签名，并记录是否为 RE~^ 形式
    public boolean checkMarker() {
        boolean valid = false;

        // Rebuilds the on-disk order: 2-byte CRC, 1-byte type, 2-byte flags and 2-byte size,
        // little-endian, so the array holds the bytes as they were read.
        byte[] main = new byte[7];
        Raw.writeShortLittleEndian(main, 0, this.headCrc);
        main[2] = this.headType;
        Raw.writeShortLittleEndian(main, 3, this.flags);
        Raw.writeShortLittleEndian(main, 5, this.headSize);

        if (main[0] == 'R') {
            // 旧式标记 RE~^
            if (main[1] == 'E' && main[2] == '~' && main[3] == '^') {
                valid = true;
                encrypted = true;
            }
            // 标记 Rar! 0x1a 0x07 0x00
            else if (main[1] == 'a' && main[2] == 'r' && main[3] == '!' && main[4] == 0x1a && main[5] == 0x07
                    && main[6] == 0) {
                valid = true;
                encrypted = false;
            }
        }
        return valid;
    }

    // 检查头部是否有效
    public boolean isValid() {
        // 标头crc应该是0x6152
        if (getHeadCrc() != 0x6152) {
            return false;
        }
        // 标头类型应为 MarkHeader
        if (getHeaderType() != UnrarHeadertype.MarkHeader) {
            return false;
        }
        // 标题标志应为0x1a21
        if (getFlags() != 0x1a21) {
            return false;
        }
        // 标头大小应为7
        return getHeadSize() == 7;
    }

}
