package app.contract4;

import android.view.View;

import java.util.List;

import contract.BasePresenter;
import mvp.BaseView;

/**
 * Contract between the storage screen and its presenter; the view receives progress, messages,
 * errors and loading state.
 */
public interface StorageContract {
    interface StoragePresenter extends BasePresenter<StorageView> {
        void exportFiles(List<String> filePaths,
                        String outPut,
                        String fileName,
                        String outputType,
                        int intputType,
                        int rate);

        /**
         * Takes the same arguments as exportFiles plus a quality string.
         */
        void exportFilesWithQuality(List<String> filePaths,
                        String outPut,
                        String fileName,
                        String outputType,
                        String quality,
                        int intputType,
                        int rate);
    }

    interface StorageView extends BaseView {

        void showError3(String pageState);

        void showMessage(String message);

        void updateProgress(int progress);

        void hideLoading();

        void showLoading4();

        void showRegisteReadWritePermissionSucc(View view);

    }
}
