/*
 * Defines the two interfaces for the image recovery screen. ImageRecoverView declares callbacks
 * that deliver results: scanned paths, image lists, recovered images, deletion outcomes and load
 * completion. ImageRecoverPresenter declares the actions on them: scan control, selection by
 * position and file operations on lists of ImageInfo.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import contract.BasePresenter;
import view.BaseView;

import java.util.List;

public interface ImageRecoverContract {

    interface ImageRecoverView extends BasePresenter<ImageRecoverPresenter> {

        void showPaths(List<String> pathList);

        void showImagesAt(List<ImageInfo> imageInfoList, int seconds);

        void showImages(List<ImageInfo> imageInfoList);

        void showRecoveredImages(List<ImageInfo> imageInfoList, int actionTypeExtract);//显示已恢复

        /**
         * Receives whether the deletion succeeded, together with the list of images involved.
         */
        void onDeleteResult(boolean result, List<ImageInfo> list);

        void onLoadComplete();
    }

    interface ImageRecoverPresenter extends BaseView {

        void deleteImages(List<ImageInfo> imageInfoList);

        //恢复、重命名、分享、预览图片
        void recoverImages(List<ImageInfo> imageInfoList);

        void renameImages(List<ImageInfo> imageInfoList);

        void shareImages(List<ImageInfo> imageInfoList);

        /**
         * The selection methods address items by adapter position rather than by ImageInfo.
         */
        void toggleItem(int position);

        void startScan();

        //暂停所有任务
        void pauseScan();

        void selectItem(int position);

        void removeItem(int position);

        void selectAll();//全选

        void clearSelection();//清空

        void moveImages(List<ImageInfo> imageInfoList);

        void copyImages(List<ImageInfo> imageInfoList, int targetPathId);

        void showCopyFiles(List<String> targetPaths);

        void showMoveFiles(List<String> targetPaths);

        void showFilteredImages(List<ImageInfo> imageInfoList);
    }
}
