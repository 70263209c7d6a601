/*
 * Declares an empty presenter and a view with two permission callbacks that each take a View, plus
 * showPsdResult with a username and a boolean.
 */
package fileops.contract;

import android.view.View;

import contract.BasePresenter;
import ui.BaseView;

public interface PermissionContract {
    interface PermissionPresenter extends BasePresenter<PermissionView> {
    }

    interface PermissionView extends BaseView {
        void showRegisteReadWritePermissionErro(View view);
        void showRegisteReadWritePermissionSucc(View view);
        void showPsdResult(String username, boolean result);
    }
}
