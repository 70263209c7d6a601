/*
 * Holds its presenter and view in a class rather than an interface. The presenter has no methods.
 * The view hides dialogs, shows file lists and a count, reports copy, move and delete results, and
 * reports granted, failed or denied permission.
 */
package app.callback;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public class PermissionContract {
    public interface PermissionPresenter extends BasePresenter<PermissionView> {
    }

    public interface PermissionView extends BaseView {

        void hideDialog();

        void showFileItems(List<FileBean> fileList);

        void showCount(Integer count);

        void showCopyFiles(List<String> sPaths);

        void showDelFile();

        void showGetFiles(List<FileBean> list);

        void showMoveFiles(List<String> sPaths);

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);

        void showOtherFiles(List<FileBean> cache);

        void showPermissionDenied();
    }
}
