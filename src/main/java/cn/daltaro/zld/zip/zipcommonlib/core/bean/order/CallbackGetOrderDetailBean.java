/*
 * Holds an order status result: a pay_status code, an is_cancel_subscription int, and a nested
 * message block with title, msg and btn_txt strings.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class CallbackGetOrderDetailBean {
    public int pay_status;
    public int is_cancel_subscription;
    public CancelSubMsgBean is_cancel_subscription_msg;

    public int getPay_status() {
        return pay_status;
    }

    public int getIs_cancel_subscription() {
        return is_cancel_subscription;
    }

    /**
     * Returns null when the block was never set, whatever is_cancel_subscription holds; nothing in
     * this class ties the two together.
     */
    public CancelSubMsgBean getIs_cancel_subscription_msg() {
        return is_cancel_subscription_msg;
    }

    public static class CancelSubMsgBean {
        public String title;
        public String msg;
        public String btn_txt;

        public String getTitle() {
            return title;
        }

        public String getMsg() {
            return msg;
        }

        public String getBtn_txt() {
            return btn_txt;
        }
    }
}
