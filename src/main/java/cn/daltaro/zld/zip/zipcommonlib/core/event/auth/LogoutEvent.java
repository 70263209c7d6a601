package cn.daltaro.zld.zip.zipcommonlib.core.event.auth;

/**
 * Posted after a logout.
 */
public class LogoutEvent {
}
