package contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import mvp.BaseView;

/**
 * Contract between the screen that browses an extracted archive and its presenter.
 */
public interface FilePreviewContract {

    interface View2 extends BaseView {

        void onFileListLoaded(List<FileBean> fileBeanList);

        void onFilesUpdated(List<FileBean> fileList);

        void onResumeCheck();
    }

    interface Presenter extends BasePresenter<View2> {

        void loadFileList(String path);
    }
}
