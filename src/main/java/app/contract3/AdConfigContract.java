/*
 * Declares a presenter and view pair. The presenter is bound to AdConfigView through
 * BasePresenter's type argument, and the view lists the callbacks a presenter can drive; three of
 * them take beans from the core bean package.
 */
package app.contract3;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;

import contract.BasePresenter;
import view.BaseView;

import java.util.List;

public interface AdConfigContract {

    interface AdConfigPresenter extends BasePresenter<AdConfigView> {

        void clearThumbDir();

        void requestAdTypeRate();

        void loadCommonConfig();

        void cancelRequest();

        void refresh();

    }

    interface AdConfigView extends BaseView {

        void onConfigLoadFailed();

        void hideLoading();

        void showAdTimePeriods(List<GetAdTimePeriodConfigBean> bean);

        void showAdTypeRate(GetAdTypeRateBean bean);

        void showScanFilePath(ScanFilePathBean bean);

        void showContent();

        void onAdDisabled();

        void onAdLoadFailed();

        void onAdLoadSuccess();

        void onScanFinished();

        void showEmpty();
    }

}
