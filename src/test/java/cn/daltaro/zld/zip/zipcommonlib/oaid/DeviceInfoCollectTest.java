package cn.daltaro.zld.zip.zipcommonlib.oaid;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static server.TestStart.startApp;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The install activation report (App.initSdks starts it) reaches the server stand-in with the
 * device's common parameters; without an OAID it is a first report ("1") with no OAID time.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectTest {

    @Test
    public void theActivationReportPostsToTheServer() throws Exception {
        AppServer server = startApp();
        int before = server.activations.size();

        DeviceInfoCollect.Companion.sendActivationRequest();
        settle(() -> server.activations.size() > before);
        JsonObject report = server.activations.get(before);
        assertEquals("1", report.get("type").getAsString());
        assertEquals("-1", report.get("oaid_success_time").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("package_name").getAsString());
    }
}
