/*
 * MVP contract for a file manager screen: FileManagerPresenter is typed through BasePresenter to
 * FileManagerView. The presenter takes unzip, copy, move, delete and password-check requests. The
 * view exposes matching callbacks for file lists, errors, copy, move and delete results, a
 * password prompt carrying an error message, temporary-unzip results and permission outcomes.
 */
package contracts;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface FileManagerContract {

    interface FileManagerPresenter extends BasePresenter<FileManagerView> {

        /**
         * 解压文件
         */
        void unzipFile(File file, boolean isCopy);

        /**
         * 复制/黏贴文件/文件夹
         *
         * @param oldPath     原纪录的文件路径
         */
        void copyFiles(List<String> listChecked, String oldPath);

        /**
         * 移动/移动文件/文件夹
         *
         * @param oldPath     原纪录的文件路径
         */
        void moveFiles(List<String> listChecked, String oldPath);

        /**
         * 删除文件/删除文件夹
         */
        void deleteFiles(List<String> listChecked);

        void checkPassword(String password);
    }


    /**
     * File listings arrive as FileBean objects, but copy and move results arrive as plain String
     * lists.
     */
    interface FileManagerView extends BaseView {

        void showUnzipStart();

        void showFileList(List<FileBean> result);

        void showFileError();

        void hideLoading();

        void showCopyFiles(List<String> toCopyFilesList);

        void showDelFile();

        void showMoveFiles(List<String> fileNames);

        void showNeedPsd(String errorMessage);

        void showTmpUnZipSuc(String rootPath, String deletePath, boolean isCopy);

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);
    }
}
