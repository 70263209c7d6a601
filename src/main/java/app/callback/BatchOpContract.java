package app.callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

/**
 * Beyond copy, move and delete, the presenter lists files by type and previews archives, with or
 * without a password.
 */
public interface BatchOpContract {
    interface BatchPresenter extends BasePresenter<BatchView> {
        void copyFiles(List<String> sPaths, String dPath);

        void moveFiles(List<String> sPaths, String dPath);

        void deleteFiles(List<String> sPaths);

        void previewZip(String path);

        void previewZipWithPassword(String path, String psd);

        void loadFiles(int type);
    }

    interface BatchView extends BaseView {
        void showTmpUnZipSuc(String dir, String zipPath, boolean isOri);

        void showFiles(List<FileBean> files);

        void showNeedPsd(String path);

        void showCopyFiles(List<String> sPaths);

        void showDelFile();

        void showMoveFiles(List<String> sPaths);
    }
}
