/*
 * Declares the presenter and view pair for a file-browsing screen, with no behavior of its own.
 * The presenter receives copy, move and delete requests as lists of paths, with a destination
 * directory for copy and move. The view receives the outcomes, among them showNeedPsd,
 * showTmpUnZipSuc, FileBean and BundleWrapper lists, and two permission callbacks that each take
 * the View involved.
 */
package fileops.contract;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import app.bundle.BundleWrapper;
import contract.BasePresenter;
import ui.BaseView;

import java.util.List;

public interface FileBrowserContract {
    interface FileBrowserPresenter extends BasePresenter<FileBrowserView> {
        void copyFiles(List<String> filePaths, String destDir);
        void moveFiles(List<String> filePaths, String destDir);
        void deleteFiles(List<String> filePaths);
    }

    interface FileBrowserView extends BaseView {
        void showCopyFiles(List<String> filePaths);
        void showMoveFiles(List<String> filePaths);
        void showDelFile();
        void showNeedPsd(String path);
        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd);
        void showRegisteReadWritePermissionErro(View view);
        void showRegisteReadWritePermissionSucc(View view);
        void showGetFiles(List<FileBean> fileBeans);
        void showFileGroups(List<BundleWrapper> fileBeans);
        void updataUserInfoView();
    }
}
