/*
 * Contract between a file-browsing screen and its presenter. FileOperateView lists what a
 * presenter can ask the screen to show: paths, file lists, selections, progress, copy, move and
 * delete results, password prompts and temporary unzip results. FileOperatePresenter lists the
 * file actions the screen can request. A presenter is bound to one view type through
 * BasePresenter's type parameter.
 */
package app.filebrowser;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import contract.BasePresenter;

import ui.BaseView;

import java.util.List;

public interface FileOperateContract {
    /**
     * Abstract methods must be implemented by every screen; those with empty default bodies are
     * optional and do nothing unless overridden.
     */
    interface FileOperateView extends BaseView {
        // The presenter does not call the default methods; a screen overrides those it uses.
        void showPaths(List<String> paths);

        void setSelectedCount(int previewSize);

        void showFileList(List<FileSelectBean> fileSelectBeans);

        void showSelectedFiles(List<FileSelectBean> selectedFiles);

        default void hideEmptyView() {
        }

        void showPath(String path);

        default void showCount(int selectedFilesSize) {
        }

        default void showProgressText(String progressText, int i) {
        }

        void showOperationDone(int count);

        void onFinish();

        void showMovableFiles(List<FileSelectBean> selectedFiles);

        void showErrorCode(int selectedFilesSize);

        void showPage(List<FileSelectBean> value, int pathIndex);

        default void showImages(List<ImageInfo> imageList) {
        }

        void showSortedFiles(List<FileSelectBean> sortedFileList);

        default void updateFileList(List<FileSelectBean> fileList) {
        }

        default void refresh2() {
        }

        default void showDeletedFiles(List<FileSelectBean> value) {
        }

        void dismissDialog();

        void showEmptyView();

        default void showLoading7() {
        }

        default void hideLoading() {
        }

        void showCopyFiles(List<String> fileNames);

        void showMoveFiles(List<String> fileNames);

        void showDelFile();

        void showNeedPsd(String fileName);

        /**
         * Delivers the archive path, the temporary extraction path and whether a password is
         * needed in one call.
         */
        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd);

        void showFiles(List<FileSelectBean> selectList);

        void onPermissionGranted();

        default void onSelectedFilesLoaded(List<FileSelectBean> selectedFiles) {
        }

        default void showFeedbackSuccess() {
        }
    }

    interface FileOperatePresenter extends BasePresenter<FileOperateView> {
        void moveFiles(List<String> pathHistory, List<String> paths);

        void clearSelection();

        void deleteFiles(List<FileSelectBean> selectedFiles);

        void openFiles(List<FileSelectBean> selectedFiles, int count);

        void removePaths(List<String> paths);

        /**
         * recoverWay is a plain int; its valid values are set by the implementing presenter, as
         * the contract adds no constants.
         */
        void restoreFiles(List<FileSelectBean> recoverFiles, int recoverWay);
    }
}
