/*
 * Pairs a presenter with no methods of its own with a view that shows a file list, a name list and
 * one file's details.
 */
package app.callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface FileListContract {
    interface FileListPresenter extends BasePresenter<FileListView> {
    }

    interface FileListView extends BaseView {
        void showFiles(List<FileBean> files);

        void showNames(List<String> names);

        void showFileInfo(FileBean fileBean);

    }
}
