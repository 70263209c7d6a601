/*
 * Pairs a view with onBack to a presenter taking a result id and message.
 */
package app.mvp;

import contract.BasePresenter;
import view.BaseView;

/**
 * MVP 契约接口定义。
 */
public interface MainContract {

    interface View2 extends BaseView {
        void onBack();
    }

    interface Presenter extends BasePresenter<View2> {
        void onResult(String rId, String msg);
    }
}
