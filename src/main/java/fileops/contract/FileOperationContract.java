/*
 * Declares a presenter for copy, move and delete on path lists and the view that reports on them,
 * including an integer progress percent, dismissing the loading display, an import-finished
 * callback, a permission callback taking a View, and a busy flag.
 */
package fileops.contract;

import android.view.View;

import contract.BasePresenter;
import ui.BaseView;

import java.util.List;

public interface FileOperationContract {
    interface FileOperationPresenter extends BasePresenter<FileOperationView> {
        void copyFiles(List<String> filePaths, String destDir);
        void moveFiles(List<String> filePaths, String destDir);
        void deleteFiles(List<String> filePaths);
    }

    interface FileOperationView extends BaseView {
        void showCopyFiles(List<String> filePaths);
        void showMoveFiles(List<String> filePaths);
        void showDelFile();
        void showProgressPercent(int percent);
        void dismissLoading();
        void onFileImported();
        void showRegisteReadWritePermissionSucc(View view);
        void setBusy(boolean busy);
    }
}
