package cn.daltaro.zld.zip.zipcommonlib.core.event.auth;

/**
 * Posted after the cached user detail changed.
 */
public class UpdataUserInfoEvent {
}
