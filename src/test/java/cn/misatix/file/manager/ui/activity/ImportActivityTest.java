/*
 * Exercises ImportActivity: the listing of the folder from FilePathHelper.getImportDir, a tutorial
 * entry that opens HelpDetailActivity instead of the file, and the copying of a saved document
 * back over its imported file when the "cn.wps.moffice.file.save" broadcast arrives. The last two
 * tests destroy the screen first and check that it no longer reacts to LoginEvent posts or to that
 * broadcast. Files are written before setup so the first listing already contains them.
 */
package cn.misatix.file.manager.ui.activity;

import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.names;
import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.event.RxBus;
import app.util3.FilePathHelper;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    @Test
    public void listsTheImportFolderAndATutorialEntryOpensItsHelp() throws Exception {
        // mkdirs creates the import folder if it is missing; the files below are written straight
        // into it.
        File dir = new File(FilePathHelper.getImportDir());
        dir.mkdirs();
        Files.write(new File(dir, "report.pdf").toPath(), "pdf".getBytes());
        // the tutorial entries are files in the import folder
        Files.write(new File(dir, "教程1：微信文件导入").toPath(), "t".getBytes());

        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        // The listing loads asynchronously, so the test waits for report.pdf before checking the
        // tutorial entry.
        waitFor(() -> names(activity.fileList).contains("report.pdf"));
        assertTrue(names(activity.fileList).contains("教程1：微信文件导入"));

        activity.fileRecyclerView.measure(0, 0);
        activity.fileRecyclerView.layout(0, 0, 480, 2000);
        // The row position comes from fileList, which the test treats as matching the adapter's
        // order.
        int tutorial = names(activity.fileList).indexOf("教程1：微信文件导入");
        activity.fileRecyclerView.findViewHolderForAdapterPosition(tutorial).itemView.performClick();
        assertEquals(HelpDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDocumentSavedInWpsIsCopiedOverItsImportedFile() throws Exception {
        // Android 14 refuses a receiver for another app's broadcasts that is not marked exported
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // The property is set before the activity registers its receiver, and the finally block
        // clears it so later tests run without the check.
        try {
            File imported = new File(FilePathHelper.getImportDir(), "notes.txt");
            imported.getParentFile().mkdirs();
            Files.write(imported.toPath(), "old".getBytes());
            File saved = new File(Environment.getExternalStorageDirectory(), "Documents/notes.txt");
            saved.getParentFile().mkdirs();
            Files.write(saved.toPath(), "edited".getBytes());

            ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
            waitFor(() -> names(activity.fileList).contains("notes.txt"));
            // OpenFile names the imported file and SavePath the edited copy; the assertion below
            // shows the activity copies SavePath's content over OpenFile.
            Intent save = new Intent("cn.wps.moffice.file.save");
            save.putExtra("OpenFile", imported.getPath());
            save.putExtra("SavePath", saved.getPath());
            activity.sendBroadcast(save);
            // The broadcast is delivered on the main looper, so it is drained before the file is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("edited", new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void aClosedScreenNoLongerFollowsSignIns() {
        // The activity runs through pause, stop and destroy before any event is posted.
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().pause().stop().destroy().get();
        // The badge is made visible by hand, so the assertion below shows the LoginEvent left it
        // untouched.
        activity.opView.vipBadge.setVisibility(View.VISIBLE);
        RxBus.getInstance().post(new LoginEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.opView.vipBadge.getVisibility());
    }

    @Test
    public void aClosedScreenNoLongerListensForWpsSaves() {
        Robolectric.buildActivity(ImportActivity.class).setup().destroy();
        // Asked after destroy, an empty receiver list for the save action means the activity
        // unregistered its receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("cn.wps.moffice.file.save")).isEmpty());
    }
}
