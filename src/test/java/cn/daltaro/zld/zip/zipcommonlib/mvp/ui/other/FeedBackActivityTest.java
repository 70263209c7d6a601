/*
 * Signs a user in on the local AppServer through the app's own API client, saves the token and
 * user id, then opens FeedBackActivity in add mode. The first submit, with nothing written, must
 * show one toast and leave the dialog open. The second, with text and contact filled in, must
 * close the dialog, add one entry to the server's feedback list and fill the adapter from the
 * reply list. The sleeps wait out the wall-clock click guard, and the polling waits for a reply
 * that arrives off the main looper.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.api.ApiServiceWrapper;
import app.common.DebouncedClickListener;
import app.config7.UserPrefs;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Feedback as the archive preview opens it (add mode): an empty text is refused on the spot, a
 * written one reaches the server and comes back in the reply list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void submitsFeedbackAndListsItAfterAnEmptyTextIsRefused() throws Exception {
        AppServer server = AppServer.startLocal();
        // blockingFirst waits on this thread for the login reply; the token and user id saved next
        // make the feedback requests come from that user.
        LoginBean login = ApiServiceWrapper.getInstance()
                .loginByPassword("5", "", "", "", "", "", "13900000001", "13900000001", "13900000001", "1234", "1")
                .blockingFirst().getData();
        UserPrefs.putPref(UserPrefs.TOKEN, login.getToken());
        UserPrefs.putPref(UserPrefs.USER_ID, login.getUser_id());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)
                .putExtras(FeedBackActivity.buildArguments(true));
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();

        // Counting the entries already there lets the checks below find this test's entry at index
        // before, whatever the list held earlier.
        int before = server.feedback.size();
        // The click guard's last-click time is static: a click in the test before counts too.
        Thread.sleep(DebouncedClickListener.CLICK_INTERVAL_MS);
        activity.addDialog.submitButton.performClick();
        // Runs the main looper's posted work, so the refusal has taken effect before the toast
        // count and the dialog are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.addDialog.dialog.isShowing());
        Thread.sleep(DebouncedClickListener.CLICK_INTERVAL_MS);

        activity.addDialog.getDetailEdit().setText("解压后文件名乱码");
        activity.addDialog.getRelationEdit().setText("13900000001");
        activity.addDialog.submitButton.performClick();
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
        // so the reply posted to it can fill the adapter; the loop stops early once the adapter
        // has data.
        for (int i = 0; i < 500 && activity.adapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.addDialog.dialog.isShowing());
        assertEquals(before + 1, server.feedback.size());
        assertEquals("解压后文件名乱码", server.feedback.get(before).get("content").getAsString());
        assertEquals("13900000001", server.feedback.get(before).get("contact").getAsString());
        // At least one rather than exactly one, since the reply list may hold entries besides the
        // one just added.
        assertTrue(activity.adapter.getData().size() >= 1);
    }
}
