/*
 * Contract between an image-detail view and its presenter. The presenter handles delete, share,
 * export, open-location and feedback requests. The view is told the export path, that feedback
 * succeeded, or that a delete has finished.
 */
package app.recover.operate;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import contract.BasePresenter;

import ui.BaseView;

public interface ImageOperateContract {

    interface ImageOperatePresenter extends BasePresenter<ImageOperateView> {

        void deleteImage(ImageInfo imageInfo);//删除图片

        void shareImage(ImageInfo imageInfo);//分享图片

        void exportImage(ImageInfo imageInfo);//导出图片

        void deleteFile(String path);//删除文件

        void openFileLocation(String path);//打开文件路径

        void submitFeedback(String relation, String content);//提交反馈
    }

    /**
     * Beyond BaseView, the view only needs these three result callbacks from the presenter.
     */
    interface ImageOperateView extends BaseView {
        void showExportPath(String path);//显示图片导出路径

        void onFeedbackSuccess();//反馈成功

        void onDeleteCompleted();//图片或文件被删除之后
    }
}
