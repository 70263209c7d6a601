/*
 * Adds a name and a comment to a sub-block header, read from the extension bytes. Two
 * little-endian 16-bit lengths sit at offsets 0 and 2, then the name bytes, then the comment
 * bytes. Each string is decoded with the default charset only if its bytes fit inside the array;
 * otherwise it stays null. The setters change a length or a string on its own, with no link kept
 * between them.
 */
package rar.header;

import com.github.junrar.io.Raw;

/**
 * 命名副本块标头
 */
public class NamedSubBlockHeader extends SubBlockHeader {
    /**
     * 名称长度
     */
    public int nameLength;

    /**
     * 评论长度
     */
    public int commentLength;
    public String comment;

    /**
     * 名字
     */
    public String name;

    public NamedSubBlockHeader(SubBlockHeader blockHeader, byte[] extHeader) {
        super(blockHeader);
        // & 0xffff turns the signed short into 0–65535, so a stored 0xFFFF reads as 65535 rather
        // than -1.
        nameLength = Raw.readShortLittleEndian(extHeader, 0) & 0xffff;
        commentLength = Raw.readShortLittleEndian(extHeader, 2) & 0xffff;

        if (4 + nameLength <= extHeader.length) {
            byte[] tmp = new byte[nameLength];
            System.arraycopy(extHeader, 4, tmp, 0, tmp.length);
            name = new String(tmp);
        }

        // The comment follows the name directly; for example, nameLength 3 and commentLength 5
        // need at least 12 bytes.
        if (4 + nameLength + commentLength <= extHeader.length) {
            byte[] tmp = new byte[commentLength];
            System.arraycopy(extHeader, 4 + nameLength, tmp, 0, tmp.length);
            comment = new String(tmp);
        }
    }

    /**
     * 处理身体
     */
    @Override
    public void processBody() {
        super.processBody();
    }

    public String getComment() {
        return comment;
    }

    public int getCommentLength() {
        return commentLength;
    }

    public String getName() {
        return name;
    }

    public int getNameLength() {
        return nameLength;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentLength(int commentLength) {
        this.commentLength = commentLength;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameLength(int nameLength) {
        this.nameLength = nameLength;
    }
}
