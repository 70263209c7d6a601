/*
 * Opens the URL built by AppRouter.buildVipComboUrl with an ACTION_VIEW intent, optionally
 * carrying key_type and is_back extras, and passes openPage straight to AppRouter.openLogin.
 */
package app.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.config5.AppRouter;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

public class UrlLauncher {

    public static void openLink(BaseActivity act) {
        String url = AppRouter.buildVipComboUrl();
        // A null or empty URL ends the call without starting anything.
        if (TextUtils.isEmpty(url)) return;

        // Uri.parse does no validation, and if no app can view the URI, startActivity throws
        // ActivityNotFoundException.
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLinkWithType(BaseActivity act, String keyType, boolean isBack) {
        Bundle bd = new Bundle();
        bd.putString("key_type", keyType);
        bd.putBoolean("is_back", isBack);

        String url = AppRouter.buildVipComboUrl();
        if (TextUtils.isEmpty(url)) return;

        // The bundle is passed as intent extras
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(bd));
    }

    public static void openPage(BaseActivity act) {
        AppRouter.openLogin(act);
    }
}
