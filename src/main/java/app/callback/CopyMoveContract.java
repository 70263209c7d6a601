/*
 * Pairs a presenter that takes copy, move and delete requests on lists of source paths with a
 * view. The view's callbacks report progress, loading state, folder and file listings, permission
 * success and the result of each operation.
 */
package app.callback;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface CopyMoveContract {
    interface CopyMovePresenter extends BasePresenter<CopyMoveView> {
        /**
         * Every path in sPaths shares the single destination dPath, and moveFiles takes the same
         * pair.
         */
        void copyFiles(List<String> sPaths, String dPath);

        void moveFiles(List<String> sPaths, String dPath);

        void deleteFiles(List<String> sPaths);
    }

    interface CopyMoveView extends BaseView {

        void hideProgress();

        void setLoading(boolean loadState);

        void showFolders(List<FolderBean> folderList);

        void dismissDialog();

        void showProgress(int progress);

        void showFileItems(List<FileBean> fileList);

        void showCopyFiles(List<String> sPaths);

        void showDelFile();

        void showGetFiles(List<FileBean> list);

        void showMoveFiles(List<String> sPaths);

        void showRegisteReadWritePermissionSucc(View v);

    }
}
