package compresspresenter;

import app.listener.ProgressListeners;

import mvp.BasePresenter;

/**
 * PDF压缩页面的Presenter，压缩本身由 PdfCompressActivity 完成
 */
public class PdfCompressPresenter extends BasePresenter<ProgressListeners.ProgressView> implements ProgressListeners.ProgressPresenter {
}
