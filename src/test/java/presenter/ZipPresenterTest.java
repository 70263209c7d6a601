/*
 * Checks archive creation through the zip screen's presenter under Robolectric, reading the
 * results back with java.util.zip or the 7z command. The zip helper opens ComfirZipActivity on the
 * chosen paths and calls zip or zipWithPassword. It then waits until the zip_success_num counter
 * in ConfigPrefs grows. The tests compare entry lists across zip, 7z and tar, try right and wrong
 * passwords, and measure volumes. One test drives the screen's own button and waits with settle,
 * which idles the main looper in 100 ms steps for up to 20 s of wall time.
 */
package presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInWait.settle;

import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import app.common.DebouncedClickListener;
import app.config2.ConfigPrefs;
import app.config4.PathConstants;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.file.manager.ui.fragment.ZipPageV2FragmentTest;

/**
 * Creating archives as the zip screen runs it: ComfirZipActivity hands the chosen files to its
 * presenter, which compresses through ArchiveManager (7-Zip-JBinding; Debian's 7z for volumes).
 */
@RunWith(RobolectricTestRunner.class)
public class ZipPresenterTest {

    /**
     * A new temporary folder per test holds the inputs and the out/ folder, so archives from one
     * test never meet another's.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A chosen folder keeps its name and its subfolders in the archive, and a folder whose name
     * starts with another's keeps its own, on each engine the screen's formats use.
     */
    @Test
    public void zipsTheChosenFilesAndFolders() throws Exception {
        File a = write("a.txt", "hello".getBytes(StandardCharsets.UTF_8));
        File dir = tmp.newFolder("dir");
        Files.write(new File(dir, "b.txt").toPath(), "world".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp.newFolder("dir", "sub"), "d.txt").toPath(), "deep".getBytes(StandardCharsets.UTF_8));
        // dir2 starts with the name dir, so its entries must stay under dir2 and never be mistaken
        // for part of dir.
        File dir2 = tmp.newFolder("dir2");
        Files.write(new File(dir2, "e.txt").toPath(), "next".getBytes(StandardCharsets.UTF_8));
        for (String format : new String[] {"zip", "7z", "tar"}) {
            // Each format writes its own file in out/; the zip helper takes the extension from
            // this name.
            File out = new File(tmp.getRoot(), "out/new." + format);

            zip(new ArrayList<>(Arrays.asList(a.getPath(), dir.getPath(), dir2.getPath())), out, null, 0);

            // Folder entries are listed along with files, and the format is the assertion message,
            // so a failure names the engine that produced it.
            assertEquals(format, Arrays.asList("a.txt", "dir", "dir/b.txt", "dir/sub", "dir/sub/d.txt", "dir2", "dir2/e.txt"), entries(out));
        }
        // Content is read back only from the zip, the one format ZipFile can open.
        assertEquals("world", entry(new File(tmp.getRoot(), "out/new.zip"), "dir/b.txt"));
    }

    @Test
    public void aPasswordProtects7zContent() throws Exception {
        File a = write("a.txt", "hello".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out/secret.7z");

        zip(new ArrayList<>(Arrays.asList(a.getPath())), out, "pw42", 0);

        // 7z exits non-zero on a wrong password and with 0 on the right one; the -o switch takes
        // its folder with no space in between.
        assertNotEquals(0, sevenZip("x", "-pwrong", "-o" + tmp.newFolder("bad"), out.getPath()));
        File good = tmp.newFolder("good");
        assertEquals(0, sevenZip("x", "-ppw42", "-o" + good, out.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(new File(good, "a.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void splitsIntoVolumesOfTheChosenSize() throws Exception {
        // 1536 KB of random bytes hardly compress. With 1 MB volumes, the first volume is exactly
        // 1048576 bytes, the second holds the rest, and there is no third.
        byte[] data = new byte[1536 * 1024];
        new Random(7).nextBytes(data);
        File big = write("big.bin", data);
        // a name and a password with spaces, which the screen takes as they are
        File out = new File(tmp.getRoot(), "out/my parts.zip");

        // The last argument is the volume size in MB; the tests pass 0 where they expect a single
        // archive and 1 for 1 MB volumes.
        zip(new ArrayList<>(Arrays.asList(big.getPath())), out, "pw 42", 1);

        // The volumes go into a folder named after the archive: out/my parts/my parts.zip.001, .002
        File first = new File(tmp.getRoot(), "out/my parts/my parts.zip.001");
        assertEquals(1024 * 1024, first.length());
        assertTrue(new File(tmp.getRoot(), "out/my parts/my parts.zip.002").exists());
        assertFalse(new File(tmp.getRoot(), "out/my parts/my parts.zip.003").exists());
        // pw, the password cut at its space, must fail, so the space and what follows are really
        // part of the password.
        assertNotEquals(0, sevenZip("x", "-ppw", "-o" + tmp.newFolder("bad"), first.getPath()));
        File back = tmp.newFolder("back");
        assertEquals(0, sevenZip("x", "-ppw 42", "-o" + back, first.getPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(back, "big.bin").toPath()));
    }

    @Test
    public void splitsAChosenFolderWithItsFiles() throws Exception {
        File dir = tmp.newFolder("dir");
        Files.write(new File(dir, "b.txt").toPath(), "world".getBytes(StandardCharsets.UTF_8));

        // The chosen folder keeps its name inside the archive, so its file is read back as
        // dir/b.txt.
        zip(new ArrayList<>(Arrays.asList(dir.getPath())), new File(tmp.getRoot(), "out/parts.zip"), null, 1);

        // under 1 MB, the first volume is the whole zip
        assertEquals("world", entry(new File(tmp.getRoot(), "out/parts/parts.zip.001"), "dir/b.txt"));
    }

    /**
     * The screen's rules before the engine: several files get a default name that its own name
     * check accepts, the archive goes to ZIP_DIR as name + "." + format, and an archive that is
     * already there is replaced only once the user confirms.
     */
    @Test
    public void theScreenNamesSeveralFilesAndReplacesOnlyOnConfirm() throws Exception {
        ZipPageV2FragmentTest.serveFreeZipsAndGrantStorage(3);
        File a = write("a.txt", "hello".getBytes(StandardCharsets.UTF_8));
        File b = write("b.txt", "world".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirZipActivity.class)
                .putExtras(ComfirZipActivity.getArguments(Arrays.asList(a.getPath(), b.getPath())));
        ComfirZipActivity screen = Robolectric.buildActivity(ComfirZipActivity.class, intent).setup().get();
        // The free-compression counter is read before the tap; the test takes each rise by one as
        // a finished archive.
        int before = (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0);

        tapZip(screen);
        settle(() -> (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0) == before + 1);
        // The screen chose the name because two files were given; the archive is expected at
        // ZIP_DIR + name + ".zip", and the screen's outputPath must agree.
        File made = new File(PathConstants.ZIP_DIR + screen.zipName + ".zip");
        assertEquals(made.getPath(), screen.outputPath);
        assertEquals("world", entry(made, "b.txt"));

        // Changing a.txt makes a second archive tell itself apart from the first.
        Files.write(a.toPath(), "again".getBytes(StandardCharsets.UTF_8));
        tapZip(screen);
        // The second tap finds the archive already there. The dialog must show, and the old
        // content must stay until the user confirms.
        assertTrue(screen.existDialog.dialog.isShowing());
        assertEquals("hello", entry(made, "a.txt"));
        // The static debounce time is cleared so the confirm click is not dropped right after the
        // tap.
        DebouncedClickListener.lastClickTime = 0;
        screen.existDialog.dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        settle(() -> (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0) == before + 2);
        // Confirming lets the archive be rebuilt: the counter rises again and a.txt now holds the
        // new text.
        assertEquals("again", entry(made, "a.txt"));
    }

    private static void tapZip(ComfirZipActivity screen) {
        // Clears the screen's own click time so the tap is not debounced.
        screen.lastClickTime = 0;
        screen.findViewById(R.id.btn_zip).performClick();
    }

    /**
     * Reads one entry of a zip as UTF-8; a missing name gives a null entry, and the read then
     * fails.
     */
    private static String entry(File archive, String name) throws Exception {
        try (ZipFile zip = new ZipFile(archive)) {
            return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** As ComfirZipActivity's zip button calls it, and waits for the screen's success message. */
    private void zip(List<String> files, File out, String password, int volumeMb) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirZipActivity.class);
        intent.putExtras(ComfirZipActivity.getArguments(files));
        ComfirZipActivity activity = Robolectric.buildActivity(ComfirZipActivity.class, intent).setup().get();
        // The success counter is read before the call, so the wait can tell when the new archive
        // is done.
        int before = (int) ConfigPrefs.get("zip_success_num", 0);
        // ext keeps its dot: "new.7z" gives ".7z", and "my parts.zip" gives ".zip".
        String ext = out.getName().substring(out.getName().lastIndexOf('.'));
        if (password == null) {
            activity.presenter.zip(files, out.getPath(), ext, "name", 5, volumeMb);
        } else {
            activity.presenter.zipWithPassword(files, out.getPath(), password, ext, "name", 5, volumeMb);
        }
        await(() -> (int) ConfigPrefs.get("zip_success_num", 0) > before);
    }

    private File write(String name, byte[] data) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** The archive's entry paths, sorted, as Debian's 7z lists them. */
    private static List<String> entries(File archive) throws Exception {
        // With -slt, 7z prints one "Path = " line for the archive itself and one for each entry.
        Process p = new ProcessBuilder("7z", "l", "-slt", archive.getPath()).redirectErrorStream(true).start();
        List<String> paths = new ArrayList<>();
        for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("Path = ")) {
                // 7 is the length of "Path = ", so only the path remains.
                paths.add(line.substring(7));
            }
        }
        p.waitFor();
        // the first Path line names the archive itself
        paths.remove(0);
        // Sorting makes the list independent of the order in which each engine stores its entries.
        Collections.sort(paths);
        return paths;
    }

    private static int sevenZip(String... args) throws Exception {
        String[] cmd = new String[args.length + 2];
        cmd[0] = "7z";
        System.arraycopy(args, 0, cmd, 1, args.length);
        cmd[args.length + 1] = "-y";
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is drained before waiting, so a full pipe cannot stall the process.
        p.getInputStream().readAllBytes();
        // Returns the exit code; callers compare it with 0 to tell success from a wrong password.
        return p.waitFor();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 s, idling the main looper so the presenter's posted
        // results run before each check.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
