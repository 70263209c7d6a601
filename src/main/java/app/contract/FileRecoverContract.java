/*
 * Pairs a view that receives recovered FileBean results, messages and a scan-finished signal with
 * a presenter that is fed raw byte buffers.
 */
package app.contract;

import cn.misatix.data.pictool.core.FileBean;
import mvp.presenter.IBasePresenter;
import mvp.view.BaseView;

public interface FileRecoverContract {

    public interface FileDataView extends BaseView {
        void showFileBean(FileBean fileBean);

        void showMessage(String msg);

        void onScanFinished();
    }

    public interface FileDataPresenter extends IBasePresenter<FileDataView> {
        void onDataRead(byte[] data, int size);
    }

}
