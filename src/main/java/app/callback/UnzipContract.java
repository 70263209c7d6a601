/*
 * Defines the presenter and view pair for extraction. The presenter receives error, success and
 * progress notices from the unzip work. The view shows status, file details, password prompts,
 * temporary-unzip results and file or name lists.
 */
package app.callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface UnzipContract {
    interface UnzipPresenter extends BasePresenter<UnzipView> {

        void onError3(String msg);

        void onUnzipSuccess(String path, String type);

        void onProgress(int progress);
    }

    interface UnzipView extends BaseView {

        void showZipState(String status, boolean isSucc);

        void showFileInfo(FileBean bean);


        void hideLoading();

        void showNeedPsd(String path);

        void showTmpUnZipSuc(String dir, String zipPath, boolean isOri);


        void showFileList(List<FileBean> list);

        void showNameList(List<String> list);
    }
}
