package contracts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

import java.io.File;
import java.util.ArrayList;

import contract.BasePresenter;
import view.BaseView;

/**
 * Contract between the main screen and its presenter.
 */
public interface MainContract {


    interface MainPresenter extends BasePresenter<MainView> {

        void refresh();

        /**
         * Receives the clicked widget itself, so one handler can serve several views.
         */
        void onViewClick(View widget);
    }

    interface MainView extends BaseView {
        void hideProgress();

        /**
         * The activity is passed in with the files, so the view does not have to hold its own
         * reference.
         */
        void showInstallFiles(BaseActivity activity, ArrayList<File> arrayList);

        void setEnabled(boolean isEnabled);

        void showToast2(String message);

        void showSoftUpdate(SoftUpdateBean result);

        void showNoNetwork();

        void dismissDialog();

        void showAdDialog(BaseActivity activity, int showPosition);

        void setProgress(int value);

        void hideSplash();

        void showLoading2();

        void setTabIndex(int index);

        void showMain();

        void updateBadge(int type);

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);

        void showGoodsDetail(GoodsDetailForeverBean result);

        /**
         * Takes the target group and the decor view separately from the animated image.
         */
        void showAnimation(BaseActivity activity, ImageView view, ViewGroup viewGroup, ViewGroup decorView, int adId);
    }
}
