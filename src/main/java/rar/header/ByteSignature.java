/*
 * Wraps a byte array as a signature. matches compares contents with Arrays.equals, and toString
 * decodes the bytes with the platform default charset. The class also defines constants: two
 * two-byte markers and several zero-length signatures.
 */
package rar.header;

import java.util.Arrays;

public class ByteSignature
{
    /**
     * 字节数组
     */
    public byte[] bytes;

    public ByteSignature(byte[] bytes)
    {
        // Stores the caller's array itself, so later changes to that array change the signature.
        this.bytes = bytes;
    }

    /**
     * 判断字节数组是否相等
     */
    public boolean matches(byte[] b)
    {
        return Arrays.equals(bytes, b);
    }

    /**
     * 定义了一个 toString() 方法，返回字节数组 bytes 的字符串表示形式
     */
    @Override
    public String toString()
    {
        return new String(bytes);
    }

    public static final ByteSignature EMPTY_B = new ByteSignature(new byte[]{});
    public static final ByteSignature EMPTY_C = new ByteSignature(new byte[]{});
    public static final ByteSignature EMPTY_D = new ByteSignature(new byte[]{});
    public static final ByteSignature EMPTY_E = new ByteSignature(new byte[]{});
    public static final ByteSignature AV_MARKER = new ByteSignature(new byte[]{0x41, 0x56});
    public static final ByteSignature RR_MARKER = new ByteSignature(new byte[]{0x52, 0x52});
    public static final ByteSignature EMPTY_H = new ByteSignature(new byte[]{});

    public static final ByteSignature EMPTY_I = new ByteSignature(new byte[]{});

}
