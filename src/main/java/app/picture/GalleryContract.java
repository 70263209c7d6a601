/*
 * MVP pair for a gallery screen. The presenter loads and refreshes data, and the view shows
 * content, empty or error states and permission grants.
 */
package app.picture;

import contract.BasePresenter;
import mvp.BaseView;

public interface GalleryContract {
    interface GalleryView extends BaseView {
        void onStoragePermissionGranted();

        void showContent();

        void showEmptyView();

        void showError6(String errorMessage);
    }

    interface GalleryPresenter extends BasePresenter<GalleryView> {
        void loadData();

        void refresh();
    }
}
