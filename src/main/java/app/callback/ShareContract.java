/*
 * Defines the presenter and view pair for sharing. The presenter copies, moves and deletes lists
 * of source paths. The view shows or hides progress and loading, dismisses its dialog and reports
 * each operation's result and permission success.
 */
package app.callback;

import android.view.View;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface ShareContract {
    interface SharePresenter extends BasePresenter<ShareView> {
        void copyFiles(List<String> sPaths, String dPath);

        void moveFiles(List<String> sPaths, String dPath);

        void deleteFiles(List<String> sPaths);
    }

    interface ShareView extends BaseView {

        void hideProgress();

        void setLoading(boolean loadState);

        void dismissDialog();

        void showProgress(int progress);


        void showCopyFiles(List<String> sPaths);

        void showDelFile();


        void showMoveFiles(List<String> sPaths);

        void showRegisteReadWritePermissionSucc(View v);

    }
}
