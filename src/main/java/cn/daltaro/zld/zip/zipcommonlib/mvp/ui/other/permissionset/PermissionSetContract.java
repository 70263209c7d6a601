/*
 * Pairs a view that can display permission entries and be told to refresh with a presenter that
 * requests a single permission or recomputes the granted flags of a whole list.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset;

import java.util.List;

import base.BaseView;
import app.permission.PermissionItem;
import presenter.IPresenter;

public interface PermissionSetContract {

    interface PermissionSetView extends BaseView {
        void showPermissions(List<PermissionItem> permissions);

        void refreshStatus();
    }


    interface PermissionPresenterContract extends IPresenter<PermissionSetView> {
        void checkStatus(String permission);

        void updatePermissionStatus(List<PermissionItem> permissions);
    }

}
