package contracts;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface AdContract {
    /**
     * Ads are loaded through loadAds and handed back to the view through showAds.
     */
    interface AdPresenter extends BasePresenter<AdView> {
        List<GetAdBean> getAds();

        void openUrl(Context context, String detailLinkAddress);

        void openApp(Context context, String detailLinkAddress);

        void loadAds();

        void onViewClick(View widget);
    }

    interface AdView extends BaseView {

        void hideAd();

        /**
         * Narrows BaseView's context to FragmentActivity, so callers can use it as one without a
         * cast.
         */
        @Override
        FragmentActivity getViewContext();

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);

        void updataUserInfoView();

        void showAdImage();

        void showAds(List<GetAdBean> result);

    }
}
