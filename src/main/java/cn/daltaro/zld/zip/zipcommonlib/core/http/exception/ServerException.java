/*
 * Holds a server error message plus an integer code; the one-argument constructor leaves code at
 * its default of 0.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.http.exception;

/**
 * 服务器返回的错误: status 不为 1 时的 msg 和 status
 */
public class ServerException extends Exception {
    public int code;

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
