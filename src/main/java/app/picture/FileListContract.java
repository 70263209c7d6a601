/*
 * MVP pair for a file list screen. The view receives FileBean lists, saved-image paths, error and
 * empty states, and loading dismissal.
 */
package app.picture;

import cn.misatix.data.pictool.core.FileBean;

import java.util.List;

import contract.BasePresenter;
import mvp.BaseView;

public interface FileListContract {
    interface FileListView extends BaseView {
        void onImageSaved(String path);

        void showFiles(List<FileBean> list);

        void showFileError(String pageState);

        void showFileEmptyView();

        void hideFileLoading();
    }

    interface FileListPresenter extends BasePresenter<FileListView> {

    }
}
