/*
 * Drives the unzip screen's presenter end to end under Robolectric, on real archives built in a
 * temporary folder with java.util.zip or the 7z command. Each test opens ComfirUnzipActivity on
 * one archive path and calls the presenter or a screen callback. It then polls with await until
 * the background work has posted back to the main looper. The checks cover the files extracted
 * under a folder named after the archive, the dialogs the screen shows, toast counts, and whether
 * the source still exists.
 */
package presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.archive2.FileLogger;
import app.common.DebouncedClickListener;
import app.config2.ConfigPrefs;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;

/**
 * Extraction as the unzip screen runs it: ComfirUnzipActivity hands the archive to its presenter,
 * which extracts through ArchiveManager (7-Zip-JBinding, or Debian's 7z for split volumes).
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipPresenterTest {

    /**
     * A new temporary folder for each test holds its archives and output folders, so files written
     * by one test are never seen by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsAZipIntoAFolderNamedAfterIt() throws Exception {
        File zip = zip("docs.zip", "a.txt", "hello", "sub/b.txt", "world");
        ComfirUnzipActivity activity = open(zip);
        // Output paths are always passed with a trailing separator, and the archive name without
        // its extension, docs here, is expected as the folder under it.
        String out = tmp.newFolder("out").getPath() + File.separator;

        // The second argument is false here and the source must survive; the tests that pass true
        // expect the source gone after a successful extraction.
        activity.presenter.unzipFile(zip.getPath(), false, out);

        // The screen finishing is the signal that the extraction has completed.
        await(activity::isFinishing);
        assertEquals("hello", read(new File(out, "docs/a.txt")));
        assertEquals("world", read(new File(out, "docs/sub/b.txt")));
        assertTrue(zip.exists());
    }

    @Test
    public void grantingBothStoragePermissionsStartsTheExtractionOnce() throws Exception {
        File zip = zip("docs.zip", "a.txt", "hello");
        ComfirUnzipActivity activity = open(zip);
        // checkStoragePermission is given only the screen's path text, so the output folder is set
        // on the screen's outPath field first.
        activity.outPath = tmp.newFolder("out").getPath() + File.separator;
        // The toast count runs across the whole test run, so the test measures growth from this
        // baseline rather than an absolute number.
        int toasts = ShadowToast.shownToastCount();

        // As below Android 11: the screen asks for both, and the user allows both.
        activity.presenter.checkStoragePermission(activity.pathText);
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The request went through the RxPermissions fragment in the platform fragment manager.
        // Granting in the shadow and delivering the result to that fragment by hand replaces the
        // user's answer to the system dialog.
        activity.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // After the first toast, the test sleeps and idles once more. If the grant were handled
        // twice, a second start would then have time to show a second toast before the exact count
        // is checked.
        await(() -> ShadowToast.shownToastCount() > toasts);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("hello", read(new File(activity.outPath, "docs/a.txt")));
    }

    @Test
    public void asksForThePasswordRejectsAWrongOneAndKeepsTheOneThatWorks() throws Exception {
        // This switch encrypts the content but leaves entry names readable, so the archive can be
        // opened and listed, and the password is only needed once files are extracted.
        File archive = sevenZip("secret.7z", "-pabc123");
        ComfirUnzipActivity activity = open(archive);
        String out = tmp.newFolder("out").getPath() + File.separator;

        activity.presenter.unzipFile(archive.getPath(), false, out);
        // The dialog appears asynchronously, so the wait checks both that it has been created and
        // that it is showing.
        await(() -> activity.passwordDialog != null && activity.passwordDialog.dialog.isShowing());

        confirm(activity, "wrong");
        // A wrong password first closes the dialog. The following await sees it shown again once
        // the failed attempt comes back, and by then no file may have been written.
        assertFalse(activity.passwordDialog.dialog.isShowing());
        await(() -> activity.passwordDialog.dialog.isShowing());
        assertFalse(new File(out, "secret/a.txt").exists());

        confirm(activity, "abc123");
        await(activity::isFinishing);
        assertEquals("hello", read(new File(out, "secret/a.txt")));

        // Next time the kept password is offered in the dialog.
        ComfirUnzipActivity again = open(archive);
        // A second screen on the same archive must find the password that worked already typed
        // into the dialog, so it has to be kept beyond the first activity.
        again.presenter.unzipFile(archive.getPath(), false, out);
        await(() -> again.passwordDialog != null && again.passwordDialog.dialog.isShowing());
        assertEquals("abc123", again.passwordDialog.inputEdit.getText().toString());
    }

    @Test
    public void aWrongPasswordForHiddenNamesAsksAgainAndTheSourceGoesOnlyOnSuccess() throws Exception {
        // -mhe hides the names as well, so a wrong password already fails to open the archive.
        File archive = sevenZip("hidden.7z", "-pabc123", "-mhe=on");
        // The cap is set before the screen opens, because the test later reads the whole log file
        // to check what was written.
        ConfigPrefs.putPref("user_log_size_max", 1); // the served cap of the user log, in MB
        ComfirUnzipActivity activity = open(archive);
        String out = tmp.newFolder("out").getPath() + File.separator;

        // true requests deletion of the source, which gives the existence checks their meaning:
        // the archive must survive the dialog and the wrong password, and vanish only after
        // success.
        activity.presenter.unzipFile(archive.getPath(), true, out);
        await(() -> activity.passwordDialog != null && activity.passwordDialog.dialog.isShowing());
        assertTrue(archive.exists());

        confirm(activity, "wrong");
        await(() -> activity.passwordDialog.dialog.isShowing());
        // With names hidden, the wrong password fails before any extraction starts, so no progress
        // dialog may have been created.
        assertNull(activity.progressDialog);
        assertTrue(archive.exists());
        // the failure is logged, the typed password is not
        assertFalse(read(FileLogger.getLogFile(activity)).contains("wrong"));

        confirm(activity, "abc123");
        await(activity::isFinishing);
        assertEquals("hello", read(new File(out, "hidden/a.txt")));
        assertFalse(archive.exists());
    }

    @Test
    public void anExistingFolderIsReplacedAfterAskingAndANonArchiveFailsAndStays() throws Exception {
        File zip = zip("docs.zip", "a.txt", "hello");
        String out = tmp.newFolder("out").getPath() + File.separator;
        File stale = new File(out, "docs/old.txt");
        // A stale file inside out/docs makes the target folder exist; this is what leads the
        // screen to ask before overwriting.
        assertTrue(stale.getParentFile().mkdirs() && stale.createNewFile());
        ComfirUnzipActivity activity = open(zip);
        activity.outPath = out;

        // As after the permission check: "docs" exists, the dialog asks to overwrite it.
        activity.showRegisteReadWritePermissionSucc(activity.pathText);
        // The permission-success callback is called directly, skipping the request itself, and the
        // dialog is expected to be showing at once, without an await.
        assertTrue(activity.existDialog.dialog.isShowing());
        // lastClickTime is static, so clearing it keeps the debounce from dropping this click when
        // an earlier click came shortly before.
        DebouncedClickListener.lastClickTime = 0;
        activity.existDialog.dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        await(activity::isFinishing);
        // Only a.txt may remain, which shows that the old folder was replaced, not merged into.
        assertEquals(Arrays.asList("a.txt"), Arrays.asList(new File(out, "docs").list()));
        assertEquals("hello", read(new File(out, "docs/a.txt")));

        File junk = new File(tmp.getRoot(), "junk.zip");
        // Plain text under a .zip name is no archive, so extraction must fail without ever asking
        // for a password.
        Files.write(junk.toPath(), "no archive".getBytes(StandardCharsets.UTF_8));
        ComfirUnzipActivity failing = open(junk);
        failing.presenter.unzipFile(junk.getPath(), true, out);
        // Once the progress dialog has shown, the failed attempt must still leave the source in
        // place, even though deletion was requested. No output folder and no password dialog may
        // appear.
        await(() -> failing.progressDialog != null && failing.progressDialog.dialog.isShowing());
        assertTrue(junk.exists());
        assertFalse(new File(out, "junk").exists());
        assertNull(failing.passwordDialog);
    }

    /**
     * Types a password into the dialog and confirms it. The static debounce time is cleared first,
     * because the tests click in quick succession and a click inside the debounce window would be
     * ignored.
     */
    private static void confirm(ComfirUnzipActivity activity, String password) {
        DebouncedClickListener.lastClickTime = 0;
        activity.passwordDialog.inputEdit.setText(password);
        activity.passwordDialog.confirmButton.performClick();
    }

    @Test
    public void extractsSplitVolumesThroughThe7zCommand() throws Exception {
        // -mx0 stores without compressing and -v1k cuts 1 KB volumes. The 3000 random bytes of
        // big.txt plus a.txt therefore fill several volumes named parts.7z.001, .002 and so on.
        File first = sevenZip("parts.7z", "-v1k", "-mx0");
        assertTrue(new File(first.getPath() + ".002").exists());
        File volume1 = new File(first.getPath() + ".001");
        // The screen is opened on the first volume, the file a user would pick.
        ComfirUnzipActivity activity = open(volume1);
        String out = tmp.newFolder("out").getPath() + File.separator;

        activity.presenter.unzipFile(volume1.getPath(), false, out);

        await(activity::isFinishing);
        // The full 3000-byte length of big.txt shows that every volume was joined, not just the
        // first.
        assertEquals(3000, new File(out, "parts/big.txt").length());
        assertEquals("hello", read(new File(out, "parts/a.txt")));
    }

    @Test
    public void extractsSplitVolumesWhoseNameHasAQuote() throws Exception {
        // The apostrophe in the archive name must not break extraction through the 7z command; the
        // output folder keeps it as Tom's.
        File volume1 = new File(sevenZip("Tom's.7z", "-v1k", "-mx0").getPath() + ".001");
        ComfirUnzipActivity activity = open(volume1);
        String out = tmp.newFolder("out").getPath() + File.separator;

        activity.presenter.unzipFile(volume1.getPath(), false, out);

        await(activity::isFinishing);
        assertEquals("hello", read(new File(out, "Tom's/a.txt")));
    }

    @Test
    public void deletingSplitVolumesKeepsTheOtherFilesOfTheirFolder() throws Exception {
        File first = sevenZip("parts.7z", "-v1k", "-mx0");
        File volume1 = new File(first.getPath() + ".001");
        // An unrelated file beside the volumes, which deleting the source must leave alone.
        File other = new File(tmp.getRoot(), "notes.txt");
        Files.write(other.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
        ComfirUnzipActivity activity = open(volume1);
        String out = tmp.newFolder("out").getPath() + File.separator;

        activity.presenter.unzipFile(volume1.getPath(), true, out);

        await(activity::isFinishing);
        // Every volume must be deleted, not only the one the screen was opened on.
        assertFalse(volume1.exists() || new File(first.getPath() + ".002").exists());
        assertEquals("keep", read(other));
        assertEquals("hello", read(new File(out, "parts/a.txt")));
    }

    @Test
    public void batchExtractsEachArchiveAndDeletesTheSourcesWhenAsked() throws Exception {
        File one = zip("one.zip", "1.txt", "first");
        File two = zip("two.zip", "2.txt", "second");
        ComfirUnzipActivity activity = open(one);
        String out = tmp.newFolder("out").getPath() + File.separator;

        int toasts = ShadowToast.shownToastCount();

        // Both archives go in one call, with deletion of the sources requested.
        activity.presenter.unzipFiles(Arrays.asList(one.getPath(), two.getPath()), true, out);

        // The batch reports its result once, after the last archive.
        await(() -> ShadowToast.shownToastCount() > toasts);
        // Exactly one new toast is expected for the two archives.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("first", read(new File(out, "one/1.txt")));
        assertEquals("second", read(new File(out, "two/2.txt")));
        assertFalse(one.exists() || two.exists());
    }

    /**
     * The screen reads its paths from a JSON list in the KEY_UNZIP_PATH extra, so a single path is
     * wrapped in a one-element list before setup.
     */
    private ComfirUnzipActivity open(File archive) {
        // As the file lists open it: the paths as a JSON list under key_unzip_path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirUnzipActivity.class);
        intent.putExtra(ComfirUnzipActivity.KEY_UNZIP_PATH, GsonUtils.toJson(Arrays.asList(archive.getPath())));
        return Robolectric.buildActivity(ComfirUnzipActivity.class, intent).setup().get();
    }

    /**
     * Writes a zip whose entries come as name and content pairs. For example, ("a.txt", "hello",
     * "sub/b.txt", "world") gives two entries, the second inside sub/. An odd number of arguments
     * throws, since the last name has no content.
     */
    private File zip(String name, String... entries) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f;
    }

    /** Makes a 7z archive of a.txt ("hello") and big.txt (3000 bytes) with Debian's 7z. */
    private File sevenZip(String name, String... switches) throws Exception {
        File src = tmp.newFolder();
        Files.write(new File(src, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        byte[] big = new byte[3000];
        // The fixed seed gives the same 3000 bytes on every run.
        new java.util.Random(1).nextBytes(big);
        Files.write(new File(src, "big.txt").toPath(), big);
        File archive = new File(tmp.getRoot(), name);
        // Five fixed slots surround the switches: 7z, a, the switches, the archive path and the
        // two file names. With the single switch -pabc123, the command is 7z a -pabc123 <archive>
        // a.txt big.txt.
        String[] cmd = new String[switches.length + 5];
        cmd[0] = "7z";
        cmd[1] = "a";
        System.arraycopy(switches, 0, cmd, 2, switches.length);
        cmd[switches.length + 2] = archive.getPath();
        cmd[switches.length + 3] = "a.txt";
        cmd[switches.length + 4] = "big.txt";
        // Running in the source folder stores the entries as the bare names a.txt and big.txt.
        Process p = new ProcessBuilder(cmd).directory(src).redirectErrorStream(true).start();
        // The merged output is drained before waiting, so a full pipe cannot stall the process; a
        // non-zero exit code fails the test.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return archive;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the io thread's work has come back and the check holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 s, idling the main looper each time so results
        // posted from the io thread get to run; if the check still fails, the assertion below ends
        // the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
