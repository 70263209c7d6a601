/*
 * Declares a presenter and view pair with no behavior. Besides copy, move and delete on path
 * lists, the presenter opens a folder, renames from an old path to a new name and shares a File;
 * the view shows FileBean lists, operation results, showNeedPsd and showTmpUnZipSuc.
 */
package fileops.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import contract.BasePresenter;
import ui.BaseView;

import java.io.File;
import java.util.List;

public interface FileTransferContract {
    interface FileTransferPresenter extends BasePresenter<FileTransferView> {
        void copyFiles(List<String> filePaths, String destDir);
        void moveFiles(List<String> filePaths, String destDir);
        void deleteFiles(List<String> filePaths);
        void openFolder(String folderPath);
        void renameFile(String oldPath, String newName);
        void shareFile(File shareFilePath);
    }

    interface FileTransferView extends BaseView {
        void showFileList(List<FileBean> fileBeans);
        void showCopyFiles(List<String> filePaths);
        void showMoveFiles(List<String> filePaths);
        void showDelFile();
        void showNeedPsd(String path);
        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd);
    }
}
