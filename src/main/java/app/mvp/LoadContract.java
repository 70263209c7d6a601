/*
 * Pairs a view with an empty state to a presenter whose only action is onLoad.
 */
package app.mvp;

import contract.BasePresenter;
import view.BaseView;

/**
 * MVP 契约接口定义。
 */
public interface LoadContract {

    interface View2 extends BaseView {
        void showEmpty();
    }

    interface Presenter extends BasePresenter<View2> {
        void onLoad();
    }
}
