package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Asks for the service config (user detail, settings) to be loaded again.
 */
public class GetServiceConfigEvent {
}
