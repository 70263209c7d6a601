/*
 * Pairs a presenter that has no methods with a view that shows a password state (a string and a
 * visibility flag). The view also reports read-write permission success or failure for a given
 * View.
 */
package app.callback;

import android.view.View;

import contract.BasePresenter;
import view.BaseView;

public interface PermissionRequestContract {
    public interface PermissionRequestPresenter extends BasePresenter<PermissionRequestView> {
    }

    public interface PermissionRequestView extends BaseView {

        void showPasswordState(String first, boolean isShow);

        void showRegisteReadWritePermissionSucc(View v);

        void showRegisteReadWritePermissionErro(View v);
    }
}
