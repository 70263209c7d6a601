/*
 * Declares an empty presenter and a view that receives a FileBean list, a list of selected paths,
 * and the details of one FileBean.
 */
package fileops.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import contract.BasePresenter;
import ui.BaseView;

import java.util.List;

public interface FileListContract {
    interface FileListPresenter extends BasePresenter<FileListView> {
    }

    interface FileListView extends BaseView {
        void showFileList(List<FileBean> list);
        void showSelectedPaths(List<String> paths);
        void showFileDetail(FileBean fileBean);
    }
}
