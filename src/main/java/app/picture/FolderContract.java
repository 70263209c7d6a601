package app.picture;

import contract.BasePresenter;
import mvp.BaseView;

/**
 * The view switches between loading, empty, error and content states.
 */
public interface FolderContract {
    interface FolderView extends BaseView {
        void showEmptyView();

        void showTitle(String title);

        void showLoading5();

        void hideLoading();

        void showError5(String pageState);

        void showContent();
    }

    /**
     * Folders and images are loaded through separate calls.
     */
    interface FolderPresenter extends BasePresenter<FolderView> {
        void loadFolders();

        void loadImages();
    }
}
