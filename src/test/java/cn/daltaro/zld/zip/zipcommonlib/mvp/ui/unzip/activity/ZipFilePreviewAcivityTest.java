/*
 * Drives the file manager's presenter to extract a password 7z archive into the thumb cache
 * directory, then opens ZipFilePreviewAcivity with the intent the presenter started. The tests
 * browse the copy by clicking list rows and path-bar crumbs. They check that a wrong password
 * starts nothing, and that the copy's unzip and back buttons hand over or delete what they should.
 * Work runs off the main thread, so every step waits with settle on an observable condition rather
 * than a fixed delay.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInWait.settle;

import android.content.Intent;

import com.google.gson.Gson;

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
import java.util.List;

import app.util3.FilePathHelper;
import app.util3.ToastUtils;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivityTest;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;

/**
 * Browsing the temporary extracted copy: the file manager's presenter extracts a password archive
 * into the cache (in place of an earlier copy of that name) and opens ZipFilePreviewAcivity on it;
 * a folder opens, and the first crumb of the path bar goes back. A wrong password opens no copy;
 * the copy's unzip button hands the archive on, and its back button drops the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipFilePreviewAcivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensAFolderOfTheCopyAndGoesBackThroughThePathBar() throws Exception {
        // Builds docs.7z with password abc123; the listings below expect a folder sub and a file
        // a.txt at the top, and b.txt containing "world" inside sub.
        File archive = ZipPreviewActivityTest.sevenZip(tmp, "docs.7z", "-pabc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        FileManagerActivity host = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();

        // Writing old.txt into the docs copy first proves the replacement: the top listing must
        // later equal exactly sub and a.txt, so the earlier file has to be gone.
        File stale = new File(FilePathHelper.getThumbDir(), "docs/old.txt"); // an earlier preview's copy
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        host.mPresenter.openArchiveWithPassword(archive.getPath(), "abc123");
        // peekNextStartedActivity leaves the recorded intent in place, so getNextStartedActivity
        // on the next line can still take it.
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ZipFilePreviewAcivity.class.getName(), next.getComponent().getClassName());
        ZipFilePreviewAcivity preview = Robolectric.buildActivity(ZipFilePreviewAcivity.class, next).setup().get();
        // List.of compares order as well, so the folder must be listed before the file.
        settle(() -> names(preview).equals(List.of("sub", "a.txt")));

        // Measuring and laying out the RecyclerView gives it a size so it binds rows. Without
        // this, findViewHolderForAdapterPosition would find no holder to click.
        preview.recyclerViewFile.measure(0, 0);
        preview.recyclerViewFile.layout(0, 0, 480, 2000);
        // Row 0 is the folder sub; clicking it lists that folder's contents.
        preview.recyclerViewFile.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(() -> names(preview).equals(List.of("b.txt")));
        // Two crumbs, the copy's root and sub, after one level down.
        assertEquals(2, preview.pathAdapter.getItemCount());
        // The listed bean points at a real extracted file, so its bytes can be read back from
        // disk.
        assertEquals("world", read(new File(preview.fileAdapter.getData().get(0).getPath())));

        // Clicking crumb 0 goes back to the root, and the bar shrinks to a single crumb.
        preview.pathAdapter.getOnItemClickListener().onItemClick(preview.pathAdapter, preview.recyclerViewPath, 0);
        settle(() -> names(preview).equals(List.of("sub", "a.txt")));
        assertEquals(1, preview.pathAdapter.getItemCount());
    }

    @Test
    public void aWrongPasswordOpensNoCopyAndTheCopysButtonsHandOnTheArchive() throws Exception {
        File archive = ZipPreviewActivityTest.sevenZip(tmp, "docs.7z", "-pabc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        FileManagerActivity host = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();

        // A wrong password must show the psd_error_can_not_preview toast. The wait reads the
        // toast's message view, so it passes only once that exact text is shown.
        host.mPresenter.openArchiveWithPassword(archive.getPath(), "wrong");
        String wrong = host.getString(R.string.psd_error_can_not_preview);
        settle(() -> ToastUtils.mMessageView != null && wrong.contentEquals(ToastUtils.mMessageView.getText()));
        assertNull(shadowOf(host).getNextStartedActivity());

        // The same host then opens the archive with the right password, which shows the earlier
        // failure left no state behind.
        host.mPresenter.openArchiveWithPassword(archive.getPath(), "abc123");
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        ZipFilePreviewAcivity preview = Robolectric.buildActivity(ZipFilePreviewAcivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.btn_unzip).performClick();
        Intent unzip = shadowOf(preview).getNextStartedActivity();
        assertEquals(ComfirUnzipActivity.class.getName(), unzip.getComponent().getClassName());
        // The unzip button passes the original archive path, not the temporary copy, as a JSON
        // array under KEY_UNZIP_PATH.
        assertArrayEquals(new String[]{archive.getPath()},
                new Gson().fromJson(unzip.getStringExtra(ComfirUnzipActivity.KEY_UNZIP_PATH), String[].class));

        // lastClickTime is set back to 0 so the back click, coming right after the unzip click, is
        // not dropped by the screen's click-interval check.
        preview.lastClickTime = 0;
        preview.findViewById(R.id.iv_nav_back).performClick();
        // Back deletes the temporary copy at tmpUnzipPath, while the archive itself stays and the
        // screen finishes.
        assertFalse(new File(preview.tmpUnzipPath).exists());
        assertTrue(archive.exists() && preview.isFinishing());
    }

    @Test
    public void aNameGbkCannotWriteKeepsItsLetters() throws Exception {
        File src = tmp.newFolder();
        Files.write(new File(src, "한글.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8)); // GBK has no Hangul
        File archive = new File(tmp.getRoot(), "names.7z");
        // Runs the 7z command from the source folder so the entry is stored as the bare name. The
        // test needs 7z on the PATH and requires exit code 0.
        Process p = new ProcessBuilder("7z", "a", "-pabc123", archive.getPath(), "한글.txt").directory(src).start();
        // Reading all of the process output stops 7z from blocking on a full output pipe before
        // waitFor.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        FileManagerActivity host = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();

        host.mPresenter.openArchiveWithPassword(archive.getPath(), "abc123");
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        ZipFilePreviewAcivity preview = Robolectric.buildActivity(ZipFilePreviewAcivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle(() -> !names(preview).isEmpty());
        // The Hangul name must come back letter for letter; GBK cannot encode it, so a GBK-only
        // name path would not keep it.
        assertEquals(List.of("한글.txt"), names(preview));
    }

    /**
     * Collects the adapter's file names in display order, so whole listings can be compared in one
     * assertion.
     */
    private static List<String> names(ZipFilePreviewAcivity preview) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : preview.fileAdapter.getData()) {
            names.add(bean.getName());
        }
        return names;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
