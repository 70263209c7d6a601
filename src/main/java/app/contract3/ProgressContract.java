/*
 * Pairs a view taking an integer progress value with a presenter bound to that view type.
 */
package app.contract3;

import contract.BasePresenter;
import view.BaseView;

public interface ProgressContract {

    /**
     * 视图
     */
    public interface ProgressView extends BaseView {
        void showProgress(int progress);
    }

    /**
     * 提供者
     */
    public interface ProgressPresenter extends BasePresenter<ProgressView> {

    }

}
