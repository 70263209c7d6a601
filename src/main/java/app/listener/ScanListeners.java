/*
 * Pairs a scan presenter contract that adds no methods with a view that receives the list of
 * FileBean results to show.
 */
package app.listener;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface ScanListeners {

    interface ScanPresenter extends BasePresenter<ScanView> {

    }

    interface ScanView extends BaseView {

        void showFiles(List<FileBean> fileBeans);
    }
}
