/*
 * Contract for an image screen: ImagePresenter takes feedback and delete, share, save and open
 * actions, and ImageView2 receives feedback dismissal, list refresh and the saved file path.
 */
package app.filebrowser;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import contract.BasePresenter;

import ui.BaseView;

public interface ImageContract {
    interface ImagePresenter extends BasePresenter<ImageView2> {
        void submitFeedback(String phone, String feedback);

        void deleteImage(ImageInfo imgSrc);

        void shareImage(ImageInfo imgSrc);

        void saveImage(ImageInfo imgSrc);

        void deleteFile(String imgPath);

        void openFile(String imgPath);
    }

    interface ImageView2 extends BaseView {
        void dismissFeedback();

        void refreshList();

        void showSavedPath(String targetFilePath);
    }
}
