/*
 * Declares the two sides of the home screen's presenter pattern. The presenter receives storage,
 * camera and ad requests from the view, and answers through view callbacks: permission grants,
 * user-info and ad refreshes, and ad lists.
 */
package app.home;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CheckStandardBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.UserOperationRecordBean;

import contract.BasePresenter;

import ui.BaseView;

import java.util.List;

public interface HomeContract {
    interface View2 extends BaseView {
        /**
         * Called with the same View that was passed to the presenter's storage click, once access
         * is confirmed.
         */
        void onStoragePermissionGranted(View view);
        void onCameraPermissionGranted(View view);
        void showLoading();
        void showCheckResult(CheckStandardBean bean);
        void showCheckFailure(CheckStandardBean result);
        void updataUserInfoView();
        void refreshAdView();
        void showOperationRecords(List<UserOperationRecordBean> beans);
        void showAds(List<GetAdBean> ads);
        void showCountdown(long seconds);
    }

    interface Presenter extends BasePresenter<View2> {
        void onStorageClick(View view);
        void onCameraClick(View view);
        /**
         * Presenter entry points.
         */
        void onAdClicked(String url);
        void loadAds();
        void onAdError(String errMsg);
    }
}
