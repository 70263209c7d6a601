/*
 * MVP pair for a folder screen. The presenter loads folders and images, and the view gets title,
 * permission, exported PDF path, empty, content and loading updates.
 */
package app.picture;

import contract.BasePresenter;
import mvp.BaseView;

public interface FolderContract {
    interface FolderView extends BaseView {
        void showEmptyView();

        void showTitle(String title);

        void onStoragePermissionGranted();

        void hideLoading();

        void onPdfExported(String path);

        void showContent();
    }

    interface FolderPresenter extends BasePresenter<FolderView> {
        void loadFolders();

        void loadImages();
    }
}
