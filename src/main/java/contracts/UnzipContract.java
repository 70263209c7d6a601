/*
 * Unzip screen contract: UnzipPresenter declares nothing beyond BasePresenter. UnzipView receives
 * progress, file lists, copy, move and delete results, a password request with an error message,
 * and temporary-unzip results.
 */
package contracts;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface UnzipContract {
    interface UnzipPresenter extends BasePresenter<UnzipView> {

    }

    interface UnzipView extends BaseView {


        void showProgress();

        void showFileList(List<FileBean> listData);

        void showCopyFiles(List<String> toCopyFilesList);

        void showDelFile();

        void showMoveFiles(List<String> fileNames);

        void showNeedPsd(String errorMessage);

        void showTmpUnZipSuc(String rootPath, String deletePath, boolean isCopy);
    }
}
