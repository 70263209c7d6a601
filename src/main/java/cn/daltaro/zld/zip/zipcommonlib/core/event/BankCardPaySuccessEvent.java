package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when a bank-card payment page reports success.
 */
public class BankCardPaySuccessEvent {
}
