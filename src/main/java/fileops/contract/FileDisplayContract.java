/*
 * Declares an empty presenter and a view that shows a FileBean list, one FileBean's details, and
 * showPsdResult with a username and a boolean result.
 */
package fileops.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import contract.BasePresenter;
import ui.BaseView;

import java.util.List;

public interface FileDisplayContract {
    interface FileDisplayPresenter extends BasePresenter<FileDisplayView> {
    }

    interface FileDisplayView extends BaseView {
        void showGetFiles(List<FileBean> list);
        void showFileDetail(FileBean fileBean);
        void showPsdResult(String username, boolean result);
    }
}
