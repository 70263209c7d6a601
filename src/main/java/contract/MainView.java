/*
 * Contract between the main screen and its presenter. The screen attaches itself as a Callback
 * through attachView from contract.BasePresenter, then calls refresh or onPermissionGranted on the
 * presenter. The presenter answers through the Callback methods, which cover tabs, sharing, the
 * software update, VIP goods, orders, coupons and user data.
 */
package contract;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import view.BaseView;

/**
 * Only a namespace for the two nested interfaces; it declares no members of its own.
 */
public interface MainView {


    /**
     * Typed on Callback, so attachView accepts only a screen that implements every Callback method
     * below.
     */
    interface MainPresenter extends BasePresenter<Callback> {

        void refresh();

        void onPermissionGranted(View widget);
    }

    /**
     * Extends view.BaseView, so a presenter's observers, such as observer.ResultObserver, can take
     * this screen as their view.
     */
    interface Callback extends BaseView {
        void openFeedback();

        void onFilesShare(BaseActivity activity, ArrayList<File> files);

        void onBottomVisibleChanged(boolean isShow);

        void onOutsideImport(String path);

        void onSoftUpdate(SoftUpdateBean result);

        void onSetupDone();

        void onViewReady();

        void showActivityRequest(BaseActivity activity, int showPosition);

        void onTabSelectIndex(int index);

        void onZipTabRequested();

        void onUserRefresh();

        void onPraiseRequested(int countDown);

        void onFloatingTabSelected();

        void onFloatChanged(int position);

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);

        void onVipConfigLoaded(GoodsDetailForeverBean result);

        void onImageShown(BaseActivity activity, ImageView view, ViewGroup viewGroup, ViewGroup decorView, int adId);

        void onCheckPermissions();

        void onCouponFloatRefresh();

        void onBuyClick();

        void onQueryOrder();

        void showError(int backResult);

        void showMakeOrder(MakeOrderBean makeOrderBean, String payType);

        void showOrderDetail(CallbackGetOrderDetailBean orderDetailBean);

        void showCanBindUsers(CanBindModeUserBean deviceUserBean);

        void showUserDetail(UserDetailBean userDetailBean);

        void showCouponPopups(List<CouponPopupBean> couponPopups);
    }
}
