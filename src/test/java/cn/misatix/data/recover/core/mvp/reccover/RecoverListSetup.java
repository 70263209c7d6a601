package cn.misatix.data.recover.core.mvp.reccover;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;

/** Test helper for the recovery list tests. */
public final class RecoverListSetup {
    private RecoverListSetup() {
    }

    /**
     * Grants all-files access (op 92, MANAGE_EXTERNAL_STORAGE) on an emulated external storage and
     * drops the scan engine: list screens of earlier tests in this JVM still observe the old one.
     */
    public static void grantStorageAndFreshScan() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        FileScanDataDao.instance = null;
    }
}
