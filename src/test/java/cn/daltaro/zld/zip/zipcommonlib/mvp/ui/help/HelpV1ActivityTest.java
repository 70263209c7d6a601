/*
 * Follows HelpV1Activity's two exits. A question row starts HelpDetailActivity, which is then
 * built from that intent so its title can be read. The navigation bar's right button starts
 * CommonStaticLoadWebviewActivity, whose WebView's last loaded URL is compared.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help list: a question row opens its tutorial page, the help-centre button opens the help
 * web page at its address.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpV1ActivityTest {

    @Test
    public void questionOpensItsTutorialAndHelpCentreLoadsItsPage() throws Exception {
        HelpV1Activity help = Robolectric.buildActivity(HelpV1Activity.class).setup().get();

        help.findViewById(R.id.ll_question_2).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the later call after
        // the help-centre click returns the web page's intent, not this one.
        Intent detail = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        HelpDetailActivity page = Robolectric.buildActivity(HelpDetailActivity.class, detail).setup().get();
        assertEquals("解压步骤", page.titleView.getText().toString());

        // Waits past the 300 ms wall-clock double-click guard, so the help-centre click that
        // follows the question click is not dropped as a repeat.
        Thread.sleep(400);
        help.findViewById(R.id.tv_navigation_bar_right).performClick();
        Intent web = shadowOf(help).getNextStartedActivity();
        CommonStaticLoadWebviewActivity webPage = Robolectric.buildActivity(CommonStaticLoadWebviewActivity.class, web).setup().get();
        assertEquals("http://app.example/index/help/helpList", shadowOf(webPage.webView).getLastLoadedUrl());
    }
}
