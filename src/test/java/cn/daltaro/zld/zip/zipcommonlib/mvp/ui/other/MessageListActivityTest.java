/*
 * Starts the local AppServer, opens MessageListActivity and polls, idling the main looper, until
 * the list is hidden or about five seconds pass; it then checks that the empty text shows and the
 * list is gone.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The message list asks the server for its first page; with no messages it shows the empty hint.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Test
    public void anEmptyFirstPageShowsTheEmptyHint() throws Exception {
        AppServer.startLocal();
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();

        // At most 500 rounds of 10 ms; the loop stops as soon as the list is GONE.
        for (int i = 0; i < 500 && activity.recyclerView.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }
}
