/*
 * Pairs a view that shows an empty state with a presenter that can reload or clear.
 */
package app.mvp;

import contract.BasePresenter;
import view.BaseView;

/**
 * MVP 契约接口定义。
 */
public interface ScanContract {

    interface View2 extends BaseView {
        void showEmpty();
    }

    interface Presenter extends BasePresenter<View2> {
        void reload();

        void clear();
    }
}
