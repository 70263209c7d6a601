/*
 * Declares the contract between the My page and its presenter. The presenter takes two requests:
 * refresh the user details and check for an update. The view receives the results as separate
 * calls, such as logged in or out, an update red dot, a goods list, an update result, bind mode
 * and a message, plus a call that ends the pull-to-refresh.
 */
package contract;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageInfoBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

import view.BaseView;

/**
 * Contract for the My page and its presenter.
 */
public interface MyPageContract {
    /**
     * The presenter is typed by MyPageView below, so only that view's callbacks can be attached to
     * it.
     */
    interface MyPagePresenter extends BasePresenter<MyPageView> {

        void refreshUserDetail(boolean checked);

        void checkUpdate();
    }

    /**
     * The view has distinct states for empty, placeholder, loaded list and finished refresh.
     */
    interface MyPageView extends BaseView {

        void showLastId(String mes);

        void showEmptyState();

        void showLoggedIn();

        void showUpdateRedDot();

        void showGoodList(GoodListBean goodListBean);

        void showUpdateResult(SoftUpdateBean dataAd2);

        void showLoggedOut();

        void hideRefreshing();

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);

        void updataUserInfoView();

        void showDetailEmpty();

        void showBindMode(CanBindModeUserBean result);

        void showMessage(MessageInfoBean info);
    }
}
