package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted after the service config was stored.
 */
public class UpdateServiceConfigEvent {
}
