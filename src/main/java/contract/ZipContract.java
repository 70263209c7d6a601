package contract;

import android.view.View;

import java.util.List;

import mvp.BaseView;

/**
 * Contract between the zip screen and its presenter; the view receives progress, messages,
 * errors and loading state.
 */
public interface ZipContract {
    interface StoragePresenter extends BasePresenter<ZipView> {
        void zip(List<String> filePaths,
                        String outPut,
                        String fileName,
                        String outputType,
                        int intputType,
                        int rate);

        /**
         * Takes the same arguments as zip plus a password.
         */
        void zipWithPassword(List<String> filePaths,
                        String outPut,
                        String fileName,
                        String outputType,
                        String quality,
                        int intputType,
                        int rate);
    }

    interface ZipView extends BaseView {

        void onZipFailed(String msg);

        void showMessage(String message);

        void updateProgress(int progress);

        void hideLoading();

        void showLoading4();

        void showRegisteReadWritePermissionSucc(View view);

    }
}
