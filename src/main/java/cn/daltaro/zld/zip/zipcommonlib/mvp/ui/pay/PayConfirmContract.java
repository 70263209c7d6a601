/*
 * Pairs a presenter that queries an order's pay status with a view that receives the result
 * together with the type code the query was started with.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;

import presenter.IPresenter;
import view.BaseView;

public interface PayConfirmContract {

    interface PayPresenter extends IPresenter<PayConfirmContract.PayView> {
        void queryOrderStatus(String orderSn, int isConfirm);

    }

    interface PayView extends BaseView {
        /**
         * @param isConfirm 确认
         */
        void onPayStatusResult(CallbackGetOrderDetailBean result, int isConfirm);
    }
}
