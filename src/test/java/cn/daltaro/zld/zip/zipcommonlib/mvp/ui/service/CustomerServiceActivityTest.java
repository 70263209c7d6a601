/*
 * Checks the customer-service screen against a contact config stored in preferences and a locally
 * started server. The first test stores two contact rows, one shown at position 2 and one hidden
 * at position 5, then polls until the FAQ list has arrived from the server. The second test opens
 * the screen with one shown row and then empties the stored config. It posts an
 * UpdateServiceConfigEvent, and the screen must finish and start CommonWebviewActivity. Each test
 * starts the local server and writes the config before building the activity, because setup reads
 * both.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.config7.ConfigHelper;
import app.event.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Customer service as the "My" page opens it: the contact rows come from the customer_service
 * config, the FAQ from the server's help list.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Test
    public void showsTheConfiguredContactsAndTheFaq() throws Exception {
        AppServer.startLocal();
        // The position-2 row has is_show true, and its realize value must become that row's
        // subtitle. The position-5 row has is_show false, so the phone layout must end up GONE
        // even though the config lists it.
        ConfigHelper.putPref("customer_service", "{\"way\":["
                + "{\"position\":2,\"is_show\":true,\"text\":\"微信客服\",\"realize\":\"zip_helper\"},"
                + "{\"position\":5,\"is_show\":false,\"text\":\"电话客服\",\"realize\":\"400-000-0000\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)
                .putExtras(CustomerServiceActivity.buildArguments("YOUR_WX_APP_ID", "YOUR_WECOM_CORP_ID"));
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.wxLayout.getVisibility());
        assertEquals("zip_helper", activity.tvPostion2Sub.getText().toString());
        assertEquals(View.GONE, activity.phoneLayout.getVisibility());
        // The help list fills asynchronously. This loop waits up to 500 rounds of 10 ms, about 5
        // s, and idles the main looper each round so results posted there are delivered. If the
        // list is still empty afterwards, the count assertion below fails.
        for (int i = 0; i < 500 && activity.helpList.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expects three FAQ entries, all taken from the local server's help list.
        assertEquals(3, activity.problemAdapter.getItemCount());
    }

    @Test
    public void aRefreshedConfigWithNoContactsOpensTheOfficialServicePage() throws Exception {
        AppServer.startLocal();
        ConfigHelper.putPref("customer_service", "{\"way\":["
                + "{\"position\":2,\"is_show\":true,\"text\":\"微信客服\",\"realize\":\"zip_helper\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)
                .putExtras(CustomerServiceActivity.buildArguments("YOUR_WX_APP_ID", "YOUR_WECOM_CORP_ID"));
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());

        // The service config comes back without customer_service, as MainPresenter stores it.
        ConfigHelper.putPref("customer_service", "");
        // Posting the event makes the open screen read the stored config again. With no contact
        // rows left, it closes and opens the web page.
        RxBus.getInstance().post(new UpdateServiceConfigEvent());
        // Without idling the main looper, the event handling posted there would not run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(CommonWebviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
