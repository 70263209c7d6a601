/*
 * A generic reply envelope: an int status and a msg string beside a payload whose type T the
 * caller picks.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean;

public class BaseResponse<T> {
    public int status;
    public String msg;
    public T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
