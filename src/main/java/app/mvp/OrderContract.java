/*
 * Binds an order screen's view to its presenter through BasePresenter<View2>. The presenter
 * handles refresh, selecting an item by id, submitting, reloading and confirming with a payment
 * type. The view is then told about loading state, goods, order results, order details, purchase
 * history and user details.
 */
package app.mvp;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

/**
 * 訂單頁 MVP 契約定義。
 */
public interface OrderContract {

    interface View2 extends BaseView {
        void showProgress();

        void hideLoading();

        void showToast3(String str);

        void showGoodList(GoodListBean data);

        void showStatus(int status);

        void showTitle(String s);

        void hideContent();

        /**
         * The order result comes with a separate URL string alongside the MakeOrderBean.
         */
        void showOrderResult(MakeOrderBean data, String url);

        void showOrderDetail(CallbackGetOrderDetailBean data);

        void showPurchaseHistory(List<PurchaseHistoryBean> list);

        void dismissDialog();

        void showLoadFailed();

        void onComplete2();

        void showMessage(String msg);

        void showUserDetail(UserDetailBean s);
    }

    interface Presenter extends BasePresenter<View2> {
        void onRefresh();

        void onSelect(String id);

        void onSubmit();

        void onReload();
        /**
         * Takes an id plus a payType string, unlike onSelect, which takes only the id.
         */
        void onConfirm(String id,String payType);
    }
}
