/*
 * Declares the presenter and view for an archive screen. The presenter opens an archive by path,
 * extracts it to a target path and selects an item by position; the view shows FileBean lists,
 * selected paths, showNeedPsd, showPsdResult, showTmpUnZipSuc and one FileBean's details, and
 * hides loading.
 */
package fileops.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import contract.BasePresenter;
import ui.BaseView;

import java.util.List;

public interface UnzipContract {
    interface UnzipPresenter extends BasePresenter<UnzipView> {
        void openArchive(String path);
        void extractToPath(String path, String targetPath);
        void selectItem(int position);
    }

    interface UnzipView extends BaseView {
        void showFileList(List<FileBean> fileBeans);
        void showSelectedPaths(List<String> selectedPaths);
        void showPsdResult(String username, boolean result);
        void showNeedPsd(String username);
        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd);
        void hideLoading();
        void showFileDetail(FileBean fileBean);
    }
}
