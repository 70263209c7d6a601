/*
 * Checks the log upload against a locally started server. A password login supplies the token and
 * user id that upload needs, then uploadLogs sends the app log file. The test waits until the
 * server's stored copy matches it byte for byte, under a directory built from "2" and the user id.
 * A second test checks that the log file name gains the user id as a prefix once a user id is
 * stored.
 */
package cn.daltaro.zld.zip.zipcommonlib.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.api.ApiServiceWrapper;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.util3.AppLogger;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The log upload: STS credentials from the server (fn_type 2), then the app's log file through
 * the OSS SDK to the stand-in, which keeps it under the STS file_dir.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogServiceTest {

    @Test
    public void uploadsTheLogFileUnderTheStsDirectory() throws Exception {
        AppServer server = AppServer.startLocal();
        // Logs in on the local server and stores the token and user id in UserPrefs, which the
        // upload request and the stored path use.
        LoginBean login = ApiServiceWrapper.getInstance()
                .loginByPassword("5", "", "", "", "", "", "13900000000", "13900000000", "13900000000", "1234", "1")
                .blockingFirst().getData();
        UserPrefs.putPref(UserPrefs.TOKEN, login.getToken());
        UserPrefs.putPref(UserPrefs.USER_ID, login.getUser_id());
        File log = AppLogger.getLogFile(RuntimeEnvironment.getApplication());

        UploadLogService.getInstance().uploadLogs();

        // Path where the server keeps the upload in the uploads area: 2/<user id>/<log file name>.
        File kept = server.uploaded("uploads", "2/" + login.getUser_id() + "/" + log.getName());
        // The upload is asynchronous; this waits up to 500 × 10 ms, about 5 s, for the stored
        // length to reach the log's length before comparing contents.
        for (int i = 0; i < 500 && kept.length() != log.length(); i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void aLogStartedBeforeLoginIsRenamedToTheNewUserId() {
        // Clearing the stored log path and user id makes the next getLogFile start a fresh name
        // without a user id.
        ConfigHelper.putPref(ConfigHelper.LOG_TXT_FILE_PATH, "");
        UserPrefs.putPref(UserPrefs.USER_ID, "");
        File before = AppLogger.getLogFile(RuntimeEnvironment.getApplication());
        UserPrefs.putPref(UserPrefs.USER_ID, "42");

        // With user id 42 stored, the same log gets the name "42" followed by its earlier name.
        assertEquals("42" + before.getName(), AppLogger.getLogFile(RuntimeEnvironment.getApplication()).getName());
    }
}
