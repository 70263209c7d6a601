/*
 * Presenter and view contract pair in which the view receives an integer progress value.
 */
package app.listener;

import contract.BasePresenter;
import view.BaseView;

public interface ProgressListeners {

    interface ProgressPresenter extends BasePresenter<ProgressView> {

    }

    interface ProgressView extends BaseView {

        void showProgress(int progress);
    }
}
