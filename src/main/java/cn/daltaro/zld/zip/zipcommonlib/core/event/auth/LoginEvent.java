package cn.daltaro.zld.zip.zipcommonlib.core.event.auth;

/**
 * Posted after a login.
 */
public class LoginEvent {
}
