/*
 * Pairs an order presenter with its view. The presenter loads one order or a list, refreshes,
 * cancels by a code and confirms by an order id and a position string. The view shows history,
 * details, user data, goods, status text, and loading, error and retry states.
 */
package view.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;

import java.util.List;

public interface OrderContract {

    interface OrderPresenter extends contract.BasePresenter<OrderView> {

        void loadOrderOne();

        void loadOrderList();

        void refresh();

        void cancelOrder(String code);

        void confirmOrder(String orderId, String position);
    }

    interface OrderView extends ui.BaseView {

        void showOrderEmpty();

        void showOrderText(String text);

        void showOrderHistory(List<PurchaseHistoryBean> list);

        void showOrderNote(String note);

        void showOrderLoading();

        void showOrderDone();

        void showOrderUser(UserDetailBean user);

        void showOrderDetail(CallbackGetOrderDetailBean detail);

        /**
         * Errors reach the view as an int code only.
         */
        void showOrderError(int code);

        /**
         * The made order arrives together with an extra string.
         */
        void showOrderMade(MakeOrderBean order, String extra);

        void showOrderStatus(String status);

        void showOrderRefresh();

        void showOrderProgress();

        void showOrderGoods(GoodListBean goodList);

        void showOrderRetry();
    }
}
