/*
 * Defines the presenter and view pair for exporting. The presenter takes copy, move and delete
 * requests and an export target, and it also receives error and success notices. The view shows
 * selected files, password prompts and operation results.
 */
package app.callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface ExportContract {
    interface ExportPresenter extends BasePresenter<ExportView> {
        void copyFiles(List<String> sPaths, String dPath);

        void moveFiles(List<String> sPaths, String dPath);

        void deleteFiles(List<String> sPaths);

        void onError(String msg);

        void onSuccess(String path, String type);

        /**
         * The destination here is a File, whereas the copy and move methods take string paths.
         */
        void exportTo(File dPath);
    }

    interface ExportView extends BaseView {
        void showTmpUnZipSuc(String dir, String zipPath, boolean isOri);

        void showSelectedFiles(List<FileBean> beans);

        void showNeedPsd(String path);

        void showCopyFiles(List<String> sPaths);

        void showDelFile();

        void showMoveFiles(List<String> sPaths);
    }
}
