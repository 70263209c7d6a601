/*
 * Drives permission state for the settings screen. checkStatus requests one permission through
 * RxPermissionHelper and reacts to the single result, while updatePermissionStatus re-reads each
 * entry's granted state and hands the same list back to the view.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset;

import app.common.BaseErrorObserver;
import app.util3.PermissionGuide;
import app.util3.RxUtils;

import permission.PermissionResult;

import app.permission.PermissionItem;

import mvp.BasePresenter;

import java.util.List;

public class PermissionSetPresenter extends BasePresenter<PermissionSetContract.PermissionSetView> implements PermissionSetContract.PermissionPresenterContract {

    @Override
    public void checkStatus(String permission) {
        // The subscription is registered with addDisposable rather than kept locally.
        addDisposable(RxPermissionHelper.request(permission)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(view) {
                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        if (permissionResult.granted) {
                            // On grant the view is asked to refresh, which in turn calls
                            // updatePermissionStatus on its own list.
                            view.refreshStatus();
                        } else {
                            // A denial with no rationale to show means the system will not prompt
                            // again, so the user is sent to the guide; a plain denial that can
                            // still be retried does nothing here.
                            if (!permissionResult.shouldShowRationale) {
                                //被禁止了
                                PermissionGuide guide = new PermissionGuide(view.getViewContext());
                                guide.show();
                            }
                        }
                    }
                }));
    }

    @Override
    public void updatePermissionStatus(List<PermissionItem> permissions) {
        // Items are updated in place, so the caller's list object is the one passed to
        // showPermissions; an empty list simply shows an empty list.
        for (int i = 0; i < permissions.size(); i++) {
            PermissionItem item = permissions.get(i);
            item.setGranted(RxPermissionHelper.isGranted(item.getPermission()));
        }
        view.showPermissions(permissions);
    }

}
