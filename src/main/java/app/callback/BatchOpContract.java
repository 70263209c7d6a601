package app.callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

/**
 * Beyond copy, move and delete, the presenter adds result callbacks: onError2, onSuccess with a
 * path and type, and onProgress.
 */
public interface BatchOpContract {
    interface BatchPresenter extends BasePresenter<BatchView> {
        void copyFiles(List<String> sPaths, String dPath);

        void moveFiles(List<String> sPaths, String dPath);

        void deleteFiles(List<String> sPaths);

        void onError2(String msg);

        void onSuccess(String path, String type);

        void onProgress(int progress);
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
