/*
 * Defines the presenter and view pair for the file manager. The presenter copies, moves and
 * deletes lists of paths. The view receives archive entries, file lists, temporary-unzip results,
 * password prompts, permission success or error, and a user-info refresh.
 */
package app.callback;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import archive.ZipItem;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface FileManageContract {
    interface FileManagePresenter extends BasePresenter<FileManageView> {
        void copyFiles(List<String> sPaths, String dPath);

        void moveFiles(List<String> sPaths, String dPath);

        void deleteFiles(List<String> sPaths);
    }

    interface FileManageView extends BaseView {
        /**
         * Receives archive entries as ZipItem, while showGetFiles receives plain FileBean entries.
         */
        void showGetFiles1(List<ZipItem> list);

        void showTmpUnZipSuc(String dir, String zipPath, boolean isOri);

        void showNeedPsd(String path);

        void showRegisteReadWritePermissionSucc(View v);


        void showRegisteReadWritePermissionErro(View v);


        void showCopyFiles(List<String> sPaths);

        void showDelFile();


        void showGetFiles(List<FileBean> list);

        void showMoveFiles(List<String> sPaths);

        void updataUserInfoView();

    }
}
