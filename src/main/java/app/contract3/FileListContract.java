/*
 * Pairs a view that receives a list of FileBean entries with a presenter typed to that view.
 */
package app.contract3;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import contract.BasePresenter;
import view.BaseView;

import java.util.List;

public interface FileListContract {

    interface FileListView extends BaseView {
        void showFiles(List<FileBean> fileList);
    }

    interface FileListPresenter extends BasePresenter<FileListView> {

    }

}
