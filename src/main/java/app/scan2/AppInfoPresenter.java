/*
 * Loads the installed non-system apps, builds an AppInfoBean for each with its package file size,
 * sorts them largest first and hands the list to the view. loadAppList shows a loading dialog
 * first; both the success and error paths dismiss it, and errors also show a scan-failure toast.
 * The subscription is registered through addDisposable and composed with
 * RxUtils.singleIoMainTransformer.
 */
package app.scan2;

import android.graphics.drawable.Drawable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AppInfoBean;
import cn.misatix.data.recover.core.R;

import app.cleaner.AppListContract;
import app.common.BaseErrorObserver;
import app.util3.RxUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.BasePresenter;

public class AppInfoPresenter extends BasePresenter<AppListContract.View> implements AppListContract.Presenter {


    public void loadAppList() {
        view.showLoadingDialog();
        // The whole list is built inside one emission, so the view gets a single sorted result
        // rather than per-app updates.
        addDisposable(Observable.<List<AppInfoBean>>create(emitter -> {
            List<AppInfoBean> data = new ArrayList<>();
            List<AppUtils.AppInfo> appsInfo = AppUtils.getAppsInfo();//apps
            for (AppUtils.AppInfo ai : appsInfo) {
                // System apps are skipped here, so isSystem read below is always false for every
                // bean that is added.
                if (ai.isSystem()) continue;
                String packagePath = ai.getPackagePath();
                Drawable icon = ai.getIcon();
                String name = ai.getName();
                String packageName = ai.getPackageName();
                String versionName = ai.getVersionName();
                int versionCode = ai.getVersionCode();
                boolean isSystem = ai.isSystem();

                AppInfoBean data2 = new AppInfoBean();
                data2.setIcon(icon);
                data2.setName(name);
                data2.setPackageName(packageName);
                data2.setPackagePath(packagePath);
                data2.setSystem(isSystem);
                data2.setVersionCode(versionCode);
                data2.setVersionName(versionName);
                // Size is the length of the file at the app's package path, not its data or cache
                // usage.
                data2.setSize(FileUtils.getLength(AppUtils.getAppPath(packageName)));
                data2.setSelected(false);
                data.add(data2);
            }
            // 按照大小进行排序

            Collections.sort(data, (o1, o2) -> {


                // Descending by size: sizes 5 MB, 20 MB, 5 MB sort to 20, 5, 5, with equal sizes
                // returning 0.
                if (o1.getSize() > o2.getSize()) {
                    return -1;
                } else if (o1.getSize() < o2.getSize()) {
                    return 1;
                } else {
                    return 0;
                }
            });
            emitter.onNext(data);
            emitter.onComplete();
        }).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<AppInfoBean>>(view) {
                    @Override
                    public void onNext(List<AppInfoBean> fileBeans) {
                        view.dismissLoadingDialog();
                        view.showAppList(fileBeans);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }
}
