package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import app.api.ApiServiceWrapper;
import app.config7.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * The subscription page for a signed-in user: its bank-subscription list comes from the server
 * stand-in, where a user without a paid order has none, so the page shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeManagerActivityTest {

    @Test
    public void showsTheSignedInUsersEmptySubscriptionList() throws Exception {
        AppServer.startLocal();
        // Signs in by phone code through the app's own client, as the login popup does.
        UserPrefs.putPref(UserPrefs.TOKEN, ApiServiceWrapper.getInstance()
                .loginByPassword("5", "", "", "", "", "", "13900000024", "13900000024", "13900000024", "1234", "1")
                .blockingFirst().getData().getToken());

        ActivityController<SubscribeManagerActivity> page = Robolectric.buildActivity(SubscribeManagerActivity.class).setup();
        SubscribeManagerActivity activity = page.get();
        settle(() -> activity.llSubscribeInfo.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.tvNotData.getVisibility());
        assertNull(activity.selectedBankRow);
        // Closing the page ends its event-bus subscriptions, which outlive this test otherwise.
        page.pause().stop().destroy();
    }
}
