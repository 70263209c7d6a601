/*
 * MVP contract pairing a presenter with its screen: AdPresenter is bound to PermissionCallback
 * through the BasePresenter type parameter. The presenter opens banner or app links with a Context
 * and handles clicked widgets. The callback exposes UI refresh, user-info and user-state updates,
 * and read/write permission outcomes that each receive a View.
 */
package app.home;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface PermissionHost {
    /**
     * Ads are loaded through loadHomeData and handed back to the view through showAdList.
     */
    interface AdPresenter extends BasePresenter<PermissionCallback> {
        List<GetAdBean> getAds();

        void openBannerUrl(Context context, String detailLinkAddress);

        void openApp(Context context, String detailLinkAddress);

        void loadHomeData();

        void handleClick(View widget);
    }

    interface PermissionCallback extends BaseView {

        void refreshUi();

        /**
         * Covariant override, so callers holding a PermissionCallback get a FragmentActivity
         * without a cast.
         */
        @Override
        FragmentActivity getViewContext();

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);

        void updataUserInfoView();

        void refreshUserState();

        void showAdList(List<GetAdBean> result);

    }
}
