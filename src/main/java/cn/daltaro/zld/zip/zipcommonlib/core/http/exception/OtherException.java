package cn.daltaro.zld.zip.zipcommonlib.core.http.exception;

/**
 * 请求成功但没有返回数据
 */
public class OtherException extends Exception {
}
