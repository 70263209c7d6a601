/*
 * Contract between a file-operation view and its presenter. The presenter takes user actions on
 * lists of selected FileSelectBean items: delete, selection changes, open, path confirmation, move
 * and cancel. The view receives the resulting display updates, such as loading and progress, file
 * and image lists, empty states, copy and move results, success or failure lists, and counts and
 * positions. It also receives the outcome of a temporary unzip.
 */
package app.recover.operate;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import java.util.List;

import contract.BasePresenter;

import ui.BaseView;

public interface FileOperateContract {

    /**
     * Display callbacks the presenter drives; each receives already-prepared data and does no file
     * work itself.
     */
    interface FileOperateView extends BaseView {

        void showDelFile();

        void showProgressValue(int curr);

        void showLoading();

        void hideLoading();

        void showNeedPsd(String path);

        void showCopyFiles(List<String> copyList);

        void showMoveFiles(List<String> copyList);

        void showImageList(List<ImageInfo> imageInfoList);

        void showFileList(List<FileSelectBean> fileSelects);

        void hideEmpty();

        void showEmpty();

        void showRefresh();

        void showPathChanged(String toPath);

        void showSelected(List<FileSelectBean> fileSelects);

        void showDeletedFiles(List<FileSelectBean> deletedFiles);

        void showSuccess();

        /**
         * Receives the paths that failed, as opposed to showSuccess, which takes no arguments.
         */
        void showFailed(List<String> failList);

        void showCount(int count);

        void showPosition(int count);

        void showIndex(int index);

        /**
         * Takes one batch of items together with a separate total.
         */
        void showBatch(List<FileSelectBean> fileSelects, int total);

        void showFileAt(String path, int index);

        void hideProgress();

        void showUpdated(List<FileSelectBean> fileSelects);

        void showMoved(List<FileSelectBean> fileSelects);

        void showRemoved(List<FileSelectBean> fileSelects);

        /**
         * Reports the output path, the password used and whether the temporary unzip succeeded.
         */
        void showTmpUnZipSuc(String outPath,String psw,boolean result);
    }

    /**
     * Bound to a FileOperateView through BasePresenter; each action takes the current selection or
     * a list of paths.
     */
    interface FileOperatePresenter extends BasePresenter<FileOperateView> {

        void onDeleteSelected(List<FileSelectBean> fileSelects);

        void onSelectionChanged(List<FileSelectBean> fileSelects, int count);

        void onOpenSelected(List<FileSelectBean> fileSelects, int count);

        void onConfirmPaths(List<String> paths);

        /**
         * Receives two path lists: the selected paths and the current path list.
         */
        void onMoveConfirmed(List<String> _selectPaths, List<String> _curPath);

        void onCancel();
    }
}
