/*
 * Declares a scan view that shows a path, name, status, saved file or empty state, plus a
 * presenter-typed interface carrying folder and file display calls.
 */
package app.contract;

import mvp.presenter.IBasePresenter;
import mvp.view.BaseView;

public interface FileScanContract {

    public interface ScanActionView extends BaseView {
        void showPath(String path);

        void showName(String name);

        void showStatus(String status);

        void showSavedFile(String path);

        void showEmpty();
    }


    /**
     * Although named ScanView, this extends IBasePresenter<ScanActionView>, so its implementer
     * plays the presenter role.
     */
    public interface ScanView extends IBasePresenter<ScanActionView> {
        void showFolder(String path, String name);
        void showFile(String path, String name, String type);
        void showFolderDetail(String path, String name);
        void showFileDetail(String path, String name, String type);
    }

}
