/*
 * Pairs a search presenter that has no methods with a view that shows a status text with a success
 * flag, one found file and a list of results.
 */
package app.callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface FileSearchContract {
    interface SearchPresenter extends BasePresenter<SearchView> {
    }

    interface SearchView extends BaseView {
        void showSearchState(String status, boolean isSucc);

        void showSearchFileInfo(FileBean path);

        void showGetFiles(List<FileBean> list);
    }
}
