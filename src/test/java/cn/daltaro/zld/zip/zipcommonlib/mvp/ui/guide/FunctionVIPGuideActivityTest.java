/*
 * Opens FunctionVIPGuideActivity with the bundle its buildArguments factory makes for a guide
 * type, then reads the pager, start button and page views the activity exposes. The compress case
 * checks the page count and texts, moves the pager and taps start. The unzip case checks only the
 * texts that its type selects. Each test builds its own activity from a fresh intent, so nothing
 * carries over between them.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VIP feature guide as the home page opens it for compressing: two pages to swipe, and the
 * start button leads on to the VIP page and closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionVIPGuideActivityTest {

    @Test
    public void compressGuideSwipesTwoPagesAndStartLeadsOn() {
        // Taking the extras from buildArguments keeps the test on whatever keys the activity reads
        // back, with no key names written here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionVIPGuideActivity.class)
                .putExtras(FunctionVIPGuideActivity.buildArguments(FunctionVIPGuideActivity.TYPE_COMPRESS));
        FunctionVIPGuideActivity activity = Robolectric.buildActivity(FunctionVIPGuideActivity.class, intent).setup().get();

        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals("开始压缩", activity.startButton.getText().toString());
        assertEquals("支持加密、分卷", ((TextView) activity.viewList.get(1).findViewById(R.id.tv_guide_title)).getText().toString());
        // The pager records the new index before any scroll runs, so getCurrentItem reads 1 at
        // once without idling the looper.
        activity.viewPager.setCurrentItem(1);
        assertEquals(1, activity.viewPager.getCurrentItem());

        // One click must both start the next screen and finish the guide; the started intent is
        // only checked for being present, not for its target.
        activity.startButton.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unzipGuideSpeaksOfExtracting() {
        // as the home page's archive tile opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionVIPGuideActivity.class)
                .putExtras(FunctionVIPGuideActivity.buildArguments(FunctionVIPGuideActivity.TYPE_UNZIP));
        FunctionVIPGuideActivity activity = Robolectric.buildActivity(FunctionVIPGuideActivity.class, intent).setup().get();

        assertEquals("解压", ((TextView) activity.findViewById(R.id.tv_navigation_bar_center)).getText().toString());
        assertEquals("开始解压", activity.startButton.getText().toString());
        assertEquals("各种格式一键解压", ((TextView) activity.viewList.get(0).findViewById(R.id.tv_guide_title)).getText().toString());
    }
}
