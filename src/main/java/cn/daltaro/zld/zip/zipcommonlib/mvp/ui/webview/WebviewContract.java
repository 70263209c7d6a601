/*
 * Pairs a web view contract, which owns pending file-chooser callbacks that openFilePicker starts
 * and clearFileCallbacks cancels, with a presenter contract that loads URLs.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import androidx.fragment.app.FragmentActivity;

import presenters.BasePresenter;
import views.BaseView;

public interface WebviewContract {

    public interface WebviewViewContract extends BaseView {
        void onDataLoaded();
        void onDataError();
        @Override
        FragmentActivity getViewContext();
        void clearFileCallbacks();
        void openFilePicker();
    }

    public interface WebviewPresenterContract extends BasePresenter<WebviewViewContract> {
        void loadUrl(String url);
    }
}
