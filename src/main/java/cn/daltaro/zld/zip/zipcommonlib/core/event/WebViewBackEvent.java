package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when a web page asks to go back.
 */
public class WebViewBackEvent {
}
