package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when a newer app version is known.
 */
public class AppHaveNewVersionEvent {
}
