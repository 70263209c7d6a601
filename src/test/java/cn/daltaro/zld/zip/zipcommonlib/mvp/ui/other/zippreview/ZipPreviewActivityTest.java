/*
 * Packs a small archive with the 7z command line, opens ZipPreviewActivity on it through open or a
 * VIEW intent, and waits with await until the file adapter fills. names drops directory rows,
 * turns separators into slashes and sorts, so every listing compares the same two paths. The
 * encrypted case answers the password dialog; the last case taps unzip from both entry routes and
 * checks the path passed to ComfirUnzipActivity.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.rarlab.rar.ListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.DebouncedClickListener;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;

/**
 * The archive preview as the file lists open it: ZipPreviewActivity lists the entries through
 * 7-Zip-JBinding, and asks for the password of an archive whose names are encrypted. Its unzip
 * button hands the archive on to the unzip screen, also when another app opened the archive.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipPreviewActivityTest {

    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so archives never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheEntriesOfAnArchive() throws Exception {
        File archive = sevenZip(tmp, "docs.zip", "-tzip");
        ZipPreviewActivity activity = open(archive);

        await(() -> !activity.fileAdapter.getData().isEmpty());
        assertEquals(List.of("a.txt", "sub/b.txt"), names(activity));
    }

    @Test
    public void listsAnArchiveWhoseNameGbkCannotEncode() throws Exception {
        File archive = sevenZip(tmp, "자료.zip", "-tzip"); // GBK has no Hangul
        ZipPreviewActivity activity = open(archive);

        await(() -> !activity.fileAdapter.getData().isEmpty());
        assertEquals(List.of("a.txt", "sub/b.txt"), names(activity));
    }

    @Test
    public void asksForThePasswordWhenTheNamesAreEncrypted() throws Exception {
        // -p sets the password and -mhe=on encrypts the headers as well, so even the entry names
        // cannot be listed without the password.
        File archive = sevenZip(tmp, "secret.7z", "-pabc123", "-mhe=on");
        ZipPreviewActivity activity = open(archive);

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_input_password)).setText("abc123");
        // Resets the static click time so this tap is not taken for a repeat of a click made
        // shortly before.
        DebouncedClickListener.lastClickTime = 0;
        dialog.findViewById(R.id.tv_sure).performClick();

        await(() -> !activity.fileAdapter.getData().isEmpty());
        assertEquals(List.of("a.txt", "sub/b.txt"), names(activity));
    }

    @Test
    public void theUnzipButtonHandsTheArchiveOnAlsoWhenAnotherAppOpenedIt() throws Exception {
        File archive = sevenZip(tmp, "docs.zip", "-tzip");
        // The archive arrives only as the intent's data URI, with none of the extras that open
        // sets, as it would when another app opens it.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(archive), RuntimeEnvironment.getApplication(), ZipPreviewActivity.class);
        ZipPreviewActivity viewed = Robolectric.buildActivity(ZipPreviewActivity.class, viewIntent).setup().get();

        // Both activities go through the same checks: each must start ComfirUnzipActivity with a
        // JSON array holding only the archive's path.
        for (ZipPreviewActivity activity : List.of(open(archive), viewed)) {
            await(() -> !activity.fileAdapter.getData().isEmpty());
            activity.findViewById(R.id.btn_unzip).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ComfirUnzipActivity.class.getName(), next.getComponent().getClassName());
            assertArrayEquals(new String[]{archive.getPath()},
                    new Gson().fromJson(next.getStringExtra(ComfirUnzipActivity.KEY_UNZIP_PATH), String[].class));
        }
    }

    /**
     * Sets the three extras the file lists pass: the archive path, the class name of the next
     * screen, and false for KEY_IS_SHOW_TOAST.
     */
    private static ZipPreviewActivity open(File archive) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipPreviewActivity.class);
        intent.putExtra(ZipPreviewActivity.KEY_UNZIP_PATH, archive.getPath());
        intent.putExtra(ZipPreviewActivity.KEY_UNZIP_CLASSNAME, ComfirUnzipActivity.class.getName());
        intent.putExtra(ZipPreviewActivity.KEY_IS_SHOW_TOAST, false);
        return Robolectric.buildActivity(ZipPreviewActivity.class, intent).setup().get();
    }

    private static List<String> names(ZipPreviewActivity activity) {
        List<String> names = new ArrayList<>();
        for (ListItem item : activity.fileAdapter.getData()) {
            if (!item.dir) {
                // Making the platform separator a slash lets the expected list say sub/b.txt on
                // any system.
                names.add(item.name.replace(File.separatorChar, '/'));
            }
        }
        Collections.sort(names);
        return names;
    }

    /** a.txt ("hello") and sub/b.txt ("world") packed by Debian's 7z, in a folder of its own (siblings are merged). */
    public static File sevenZip(TemporaryFolder tmp, String name, String... switches) throws Exception {
        File src = tmp.newFolder();
        new File(src, "sub").mkdir();
        Files.write(new File(src, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "sub/b.txt").toPath(), "world".getBytes(StandardCharsets.UTF_8));
        File archive = new File(tmp.newFolder(), name);
        List<String> cmd = new ArrayList<>(List.of("7z", "a"));
        cmd.addAll(List.of(switches));
        // The paths are relative to src, the working directory, so the archive stores a.txt and
        // sub/b.txt without the temporary folder's path.
        cmd.addAll(List.of(archive.getPath(), "a.txt", "sub"));
        Process p = new ProcessBuilder(cmd).directory(src).redirectErrorStream(true).start();
        // Reading the merged output to its end keeps 7z from blocking on a full pipe before
        // waitFor returns.
        p.getInputStream().readAllBytes();
        // Any exit code other than 0 fails the test here, before any activity is opened.
        assertEquals(0, p.waitFor());
        return archive;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds, idling the main looper so that results
        // posted to it land; the assert after the loop fails if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
