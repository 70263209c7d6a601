/*
 * Opens the full-screen web page with a URL and a title from createArguments, then calls the
 * page-bridge methods directly. appShare must start a system chooser whose share text holds the
 * app share link, and back must finish the screen. A second test sends an empty page title through
 * the WebChromeClient and expects the title view to show the title given in the arguments.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen web page loads the address it is given; the page's bridge shares the app
 * through the system share sheet and its back call closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonFullScreenWebViewActivityTest {

    @Test
    public void loadsTheGivenPageSharesAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFullScreenWebViewActivity.class)
                .putExtras(CommonFullScreenWebViewActivity.createArguments("http://app.example/pay/bank", "银行卡支付"));
        CommonFullScreenWebViewActivity activity = Robolectric.buildActivity(CommonFullScreenWebViewActivity.class, intent).setup().get();
        // The shadow WebView records loads, so this shows the argument URL was loaded unchanged.
        assertEquals("http://app.example/pay/bank", shadowOf(activity.webView).getLastLoadedUrl());

        activity.appShare();
        // Idling the main looper runs whatever appShare posted there before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/index/share/shareApp"));

        activity.back(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageWithoutATitleShowsTheGivenTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFullScreenWebViewActivity.class)
                .putExtras(CommonFullScreenWebViewActivity.createArguments("http://app.example/pay/bank", "银行卡支付"));
        CommonFullScreenWebViewActivity activity = Robolectric.buildActivity(CommonFullScreenWebViewActivity.class, intent).setup().get();

        // An empty received title must not blank the bar; the title passed in the arguments stays.
        shadowOf(activity.webView).getWebChromeClient().onReceivedTitle(activity.webView, "");
        assertEquals("银行卡支付", activity.titleView.getText().toString());
    }
}
