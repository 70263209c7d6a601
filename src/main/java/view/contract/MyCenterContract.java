/*
 * Declares the view for a screen that shows user data, coupons, ads, purchase history, orders and
 * goods. The presenter is bound to MyCenterView through contract.BasePresenter and declares no
 * methods of its own, so this contract lists only what the view can be told.
 */
package view.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AccountBindRelationBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetSignDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.UserConfBean;

import java.util.List;

public interface MyCenterContract {

    interface MyCenterView extends ui.BaseView {

        void showCouponPopups(List<CouponPopupBean> popups);

        void showAds(List<GetAdBean> ads);

        void showBindRelations(List<AccountBindRelationBean> relations);

        void showLoadingEnd();

        void showPurchaseHistory(List<PurchaseHistoryBean> history);

        void showEmptyState();

        void showNickname(String nickname);

        /**
         * Takes a single on or off state for a switch that the view displays.
         */
        void showSwitchState(boolean enabled);

        void showAvatar(String avatar);

        void showPhone(String phone);

        void showUserConfig(UserConfBean config);

        void showUserVipState();

        void showUserDetail(UserDetailBean userDetail);

        void showSignDetail(CallbackGetSignDetailBean signDetail);

        void showOrderDetail(CallbackGetOrderDetailBean orderDetail);

        void showCouponList(List<CouponListBean> coupons);

        /**
         * Errors reach the view as an int code only, so turning codes into text is left to the
         * implementation.
         */
        void showError(int errorCode);

        /**
         * The order bean arrives together with a separate remark string.
         */
        void showMakeOrder(MakeOrderBean order, String remark);

        void showRefreshDone();

        void showProgress();

        void showGoodList(GoodListBean goodList);

        void showAddAppNum(AddUserAppNumBean appNum);

        void showLoginRequired();

        void showAdList(List<GetAdBean> ads);

        /**
         * The boolean is passed along with the comment bean, and this contract gives it no further
         * meaning.
         */
        void showCommentRandom(GetCommentRandomBean comment, boolean flag);
    }

    interface MyCenterPresenter extends contract.BasePresenter<MyCenterView> {
    }
}
