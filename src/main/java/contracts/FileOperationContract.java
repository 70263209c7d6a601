/*
 * MVP contract for file operations: FileOperationPresenter is bound to FileOperationView through
 * BasePresenter. The presenter accepts copy, move, delete, password-check and open requests. The
 * view receives file lists, copy, move and delete results, temporary-unzip results and permission
 * outcomes.
 */
package contracts;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface FileOperationContract {


    interface FileOperationPresenter extends BasePresenter<FileOperationView> {

        void copyFiles(List<String> listChecked, String oldPath);

        void moveFiles(List<String> listChecked, String oldPath);

        void deleteFiles(List<String> listChecked);

        void checkPassword(String password);

        void openFile(File file);
    }


    interface FileOperationView extends BaseView {

        void showFileList(List<FileBean> result);

        /**
         * One boolean toggles the loading state both ways, so false has to be passed to clear it.
         */
        void setLoading(boolean isLoading);

        void showCopyFiles(List<String> toCopyFilesList);

        void showDelFile();

        void showMoveFiles(List<String> fileNames);

        void showTmpUnZipSuc(String rootPath, String deletePath, boolean isCopy);

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);
    }
}
