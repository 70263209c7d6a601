/*
 * Declares a presenter and view pair with no behavior. The presenter takes copy, move and delete
 * requests on path lists, plus opening a folder, renaming from an old path to a new name, and
 * selecting by list position; the view gets a FileBean list and the operation callbacks.
 */
package fileops.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import contract.BasePresenter;
import ui.BaseView;

import java.util.List;

public interface FileClipboardContract {
    interface FileClipboardPresenter extends BasePresenter<FileClipboardView> {
        void copyFiles(List<String> filePaths, String destDir);
        void moveFiles(List<String> filePaths, String destDir);
        void deleteFiles(List<String> filePaths);
        void openFolder(String folderPath);
        void renameFile(String oldPath, String newName);
        void selectItem(int position);
    }

    interface FileClipboardView extends BaseView {
        void showFileList(List<FileBean> fileBeans);
        void showCopyFiles(List<String> filePaths);
        void showMoveFiles(List<String> filePaths);
        void showDelFile();
        void showNeedPsd(String path);
        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd);
    }
}
