/*
 * Declares the view for a subscription screen. It shows coupons, bind relations, bank and general
 * subscription lists, user and order details and goods, plus loading, empty, done and error
 * states. Its presenter adds no methods to contract.BasePresenter.
 */
package view.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AccountBindRelationBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.BankSubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.SubscribeListBean;

import java.util.List;

public interface SubscribeContract {

    interface SubscribePresenter extends contract.BasePresenter<SubscribeView> {
    }

    interface SubscribeView extends ui.BaseView {

        void showCouponPopups(List<CouponPopupBean> popups);

        /**
         * The status arrives as an int together with a message string.
         */
        void showSubscribeStatus(int status, String message);

        void showBindRelations(List<AccountBindRelationBean> relations);

        void showSubscribeEmpty();

        void showBankSubscribe(BankSubscribeListBean bankSubscribeList);

        void showSubscribeLoading();

        void showUserDetail(UserDetailBean userDetail);

        void showOrderDetail(CallbackGetOrderDetailBean orderDetail);

        /**
         * Errors reach the view as an int code only.
         */
        void showError(int errorCode);

        /**
         * The order bean arrives together with a separate remark string.
         */
        void showMakeOrder(MakeOrderBean order, String remark);

        void showSubscribeDone();

        void showSubscribeList(SubscribeListBean subscribeList);

        void showGoodList(GoodListBean goodList);
    }
}
