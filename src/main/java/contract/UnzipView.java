package contract;

import android.view.View;

import java.util.List;

import mvp.BaseView;

/**
 * Contract between the unzip screen and its presenter.
 */
public interface UnzipView {

    interface Callback extends BaseView {

        void showRegisteReadWritePermissionSucc(View view);

        void onUnzipSuccess();

        void onUnzipFailed(String filePath, String message);

        /**
         * The archive needs a password (or the given one was wrong); the screen asks for it.
         */
        void requestPassword(String filePath, boolean isOriDelete, String outPath);

        void onBatchUnzipFinished(int successCount, int failCount);

        void handleVideoAdComplete();

        void refreshUserInfo();

        void handleInsertAward(int adLocation);
    }

    interface Presenter extends BasePresenter<Callback> {

        void unzipFile(String filePath, boolean isOriDelete, String outPath);

        void unzipFiles(List<String> filePathList, boolean isOriDelete, String outPath);

        void unzipWithPassword(String filePath, boolean isOriDelete, String outPath, String password);

        /**
         * Moves an already extracted temp folder into outPath and deletes the archive if asked.
         */
        void unzipWithTmp(String tmpPath, boolean isOriDelete, String outPath, String zipFilePath);
    }
}
