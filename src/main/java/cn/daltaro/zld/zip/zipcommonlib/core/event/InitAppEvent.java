package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted once the user agreed to the privacy policy, so the SDKs can start.
 */
public class InitAppEvent {
}
