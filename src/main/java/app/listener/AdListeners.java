/*
 * Groups the ad presenter and view contracts. The presenter loads, cancels, retries, refreshes and
 * releases ads. The view receives the ad type rates, ad time periods and scan path beans, plus
 * load lifecycle signals: start, end, empty, error, complete, refresh, progress and hide.
 */
package app.listener;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface AdListeners {

    interface AdPresenter extends BasePresenter<AdView> {
        void loadAds();

        void cancelAds();

        void retryLoad();

        void refreshAds();

        void releaseAds();

    }

    interface AdView extends BaseView {

        //广告类型和 轮播比例
        void showAdTypeRate(GetAdTypeRateBean getAdTypeRateBean);

        // 广告轮播时间段
        void showAdTimePeriods(List<GetAdTimePeriodConfigBean> configBeans);

        // 扫描路径
        void showScanPath(ScanFilePathBean scanFilePathBean);

        void onLoadStart();

        void onLoadEnd();

        void onEmpty();

        void onError();

        void onComplete();


        void onRefresh();

        void onShowProgress();

        void onHide();
    }
}
