package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when a payment failed or was cancelled.
 */
public class PayFailEvent {
}
