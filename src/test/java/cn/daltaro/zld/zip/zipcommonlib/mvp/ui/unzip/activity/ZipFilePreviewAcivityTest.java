package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInWait.settle;

import android.content.Intent;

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
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivityTest;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;

/**
 * Browsing the temporary extracted copy: the file manager's presenter extracts a password archive
 * into the cache (in place of an earlier copy of that name) and opens ZipFilePreviewAcivity on it;
 * a folder opens, and the first crumb of the path bar goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipFilePreviewAcivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensAFolderOfTheCopyAndGoesBackThroughThePathBar() throws Exception {
        File archive = ZipPreviewActivityTest.sevenZip(tmp, "docs.7z", "-pabc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        FileManagerActivity host = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();

        File stale = new File(FilePathHelper.getThumbDir(), "docs/old.txt"); // an earlier preview's copy
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        host.mPresenter.openArchiveWithPassword(archive.getPath(), "abc123");
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ZipFilePreviewAcivity.class.getName(), next.getComponent().getClassName());
        ZipFilePreviewAcivity preview = Robolectric.buildActivity(ZipFilePreviewAcivity.class, next).setup().get();
        settle(() -> names(preview).equals(List.of("sub", "a.txt")));

        preview.recyclerViewFile.measure(0, 0);
        preview.recyclerViewFile.layout(0, 0, 480, 2000);
        preview.recyclerViewFile.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(() -> names(preview).equals(List.of("b.txt")));
        assertEquals(2, preview.pathAdapter.getItemCount());
        assertEquals("world", read(new File(preview.fileAdapter.getData().get(0).getPath())));

        preview.pathAdapter.getOnItemClickListener().onItemClick(preview.pathAdapter, preview.recyclerViewPath, 0);
        settle(() -> names(preview).equals(List.of("sub", "a.txt")));
        assertEquals(1, preview.pathAdapter.getItemCount());
    }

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
