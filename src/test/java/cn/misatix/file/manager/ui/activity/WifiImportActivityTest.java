/*
 * Drives the Wi-Fi import screen and its CoreService HTTP server over real loopback sockets. The
 * first test frees a port, builds the activity, starts the service from the intent the activity
 * recorded, waits for the server, then uploads, downloads and deletes files through request(),
 * with multipart bodies built inline or by part(). CoreService.port is a static the test and the
 * service share, so it is set before either is built. The other two tests check that leaving the
 * screen stops the service and that a status broadcast reaches the screen.
 */
package cn.misatix.file.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util3.FilePathHelper;
import cn.misatix.file.manager.wifi.service.CoreService;

@RunWith(RobolectricTestRunner.class)
public class WifiImportActivityTest {

    @Test
    public void aBrowserUploadsDownloadsAndDeletesInTheImportFolder() throws Exception {
        // Binding port 0 makes the system pick a free port; the try block closes the socket at
        // once, so the port is free again when CoreService binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            CoreService.port = free.getLocalPort();
        }
        WifiImportActivity activity = Robolectric.buildActivity(WifiImportActivity.class).setup().get();
        // Robolectric runs no service on startService; it only records the intent, which is taken
        // here to build the service by hand.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // create() then startCommand(flags 0, startId 1) runs onCreate and onStartCommand with the
        // activity's own intent.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
        String base = "http://127.0.0.1:" + CoreService.port;
        // The server comes up off the calling thread: this polls isRunning up to 100 times 50 ms,
        // about 5 s, before the requests start.
        for (int i = 0; i < 100 && !service.get().server.isRunning(); i++) {
            Thread.sleep(50);
        }
        // Runs the UI work posted to the main looper, such as setting the address text, before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.addressView.getText().toString().endsWith(":" + CoreService.port + "/"));

        // the page with the upload form
        assertTrue(request(base + "/", "GET", null, null).contains("action=\"/upload\""));

        // Multipart parts are separated by "--" plus the boundary and closed by "--" plus the
        // boundary plus "--", with CRLF line breaks; the file name holds a space on purpose.
        String boundary = "b0undary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a b.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nhello wifi\r\n--" + boundary + "--\r\n";
        assertEquals("文件上传完成！", request(base + "/upload", "POST", "multipart/form-data; boundary=" + boundary, body));
        File uploaded = new File(FilePathHelper.getImportDir(), "a b.txt");
        assertEquals("hello wifi", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));

        // The space is sent as %20 in the URL path and must map back to the stored name "a b.txt".
        assertEquals("hello wifi", request(base + "/download/a%20b.txt", "GET", null, null));

        // a name that leaves the import folder is refused
        assertTrue(request(base + "/delete", "POST", "application/x-www-form-urlencoded", "name=..%2F..%2Fx").contains("失败"));
        // In form encoding "+" is a space, so this names the file uploaded above.
        assertTrue(request(base + "/delete", "POST", "application/x-www-form-urlencoded", "name=a+b.txt").contains("成功"));
        assertFalse(uploaded.exists());

        // each file of one upload keeps its own name; a name that leaves the import folder is refused
        String type = "multipart/form-data; boundary=" + boundary;
        // Two parts from part() plus the closing boundary; each file must land under its own name
        // with its own content.
        assertEquals("文件上传完成！", request(base + "/upload", "POST", type, part("1.txt", "one") + part("2.txt", "two") + "--b0undary--\r\n"));
        assertEquals("one", new String(Files.readAllBytes(new File(FilePathHelper.getImportDir(), "1.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(FilePathHelper.getImportDir(), "2.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(request(base + "/upload", "POST", type, part("../out.txt", "x") + "--b0undary--\r\n").contains("失败"));
        // The refused name would resolve to the import folder's parent, so nothing may be written
        // there.
        assertFalse(new File(new File(FilePathHelper.getImportDir()).getParentFile(), "out.txt").exists());

        service.destroy();
        assertFalse(service.get().server.isRunning());
    }

    @Test
    public void leavingTheScreenStopsTheServer() {
        // Running the whole lifecycle to destroy makes the activity call stopService, which
        // Robolectric records as the next stopped service.
        WifiImportActivity activity = Robolectric.buildActivity(WifiImportActivity.class).setup().pause().stop().destroy().get();
        Intent stopped = shadowOf(activity).getNextStoppedService();
        assertEquals(CoreService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void theServerStatusReachesTheScreen() {
        // Android 14 refuses a receiver registered without RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // The property is set before the activity registers its receiver so that registration is
        // checked, and cleared in finally so later tests run without the check.
        try {
            WifiImportActivity activity = Robolectric.buildActivity(WifiImportActivity.class).setup().get();
            // setPackage makes the broadcast explicit to this app's package, so a receiver
            // registered as not exported still gets it.
            Intent status = new Intent(CoreService.ACTION).setPackage(activity.getPackageName());
            activity.sendBroadcast(status.putExtra(CoreService.EXTRA_STATUS, CoreService.STATUS_STOPPED));
            shadowOf(Looper.getMainLooper()).idle();
            // The receiver runs on the main looper idled above; STATUS_STOPPED has to turn
            // serverRunning off.
            assertFalse(activity.serverRunning);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /**
     * Builds one multipart part with only a Content-Disposition header; the caller appends the
     * next part or the closing "--b0undary--\r\n", and the boundary text must match the one the
     * request's Content-Type names.
     */
    private static String part(String name, String content) {
        return "--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n" + content + "\r\n";
    }

    /**
     * Sends one request and returns the whole response body as UTF-8; a null body means nothing is
     * written, as for GET. HttpURLConnection.getInputStream throws on an error status such as 404,
     * so a refusal is only readable here when the server answers it with a success status.
     */
    private static String request(String url, String method, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            // The Content-Type is set only with a body, before getOutputStream, since headers
            // cannot change once output has started.
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }
}
