/*
 * Walks from MainActivity's home tab to the recent-files screen and checks which media store rows
 * it shows. Files are written under external storage and added as rows to MediaStoreRows, a
 * provider whose static list backs the queries; one file is then deleted while its row stays. The
 * screen's intent is built into OneFragmentActivity by hand, and the grouped adapter data is
 * flattened into sorted names.
 */
package cn.misatix.file.manager.ui.fragment;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.bundle.BundleWrapper;
import app.config7.ConfigHelper;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivityTest.MediaStoreRows;

/**
 * Recent files, opened from the home tab: the media store's files of the listed kinds, grouped
 * by day; other kinds and files that are gone are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class NearestFragmentTest {

    @Test
    public void theHomeTabListsRecentFilesFromTheMediaStore() throws Exception {
        startApp();
        ConfigHelper.putPref("is_agree_privacy", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaStoreRows.files is a static list shared with other tests, so rows they left are
        // cleared first.
        MediaStoreRows.files.clear();
        // Registered under the "media" authority so the app's MediaStore queries reach this
        // provider.
        Robolectric.buildContentProvider(MediaStoreRows.class).create("media");
        File root = Environment.getExternalStorageDirectory();
        // a.pdf and b.mp3 are of listed kinds, c.xyz exists but is of another kind, and gone.zip
        // loses its file below.
        for (String name : new String[]{"Download/a.pdf", "Music/b.mp3", "Download/c.xyz", "gone.zip"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "data".getBytes());
            MediaStoreRows.files.add(file);
        }
        // The row for gone.zip stays while the file goes, so the screen has to check that each
        // file still exists.
        new File(root, "gone.zip").delete();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(400); // the taps' double-click guards count wall time
        // ButterKnife's click guard is static and may be left off by an earlier test: call the handler
        main.onViewClicked(main.findViewById(R.id.ll_tab_home));
        // The home page fragment gets its view only after the tab switch runs, so the next click
        // waits for it.
        settle(() -> main.fileFragment.mainPageFragment.getView() != null);
        main.fileFragment.mainPageFragment.onViewClicked(main.fileFragment.mainPageFragment.getView().findViewById(R.id.ll_container_near));
        // Robolectric records the started activity without launching it; the test builds
        // OneFragmentActivity from that intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        OneFragmentActivity host = Robolectric.buildActivity(OneFragmentActivity.class, opened).setup().get();
        NearestFragment nearest = (NearestFragment) host.fragment;
        // The adapter is set only once the recent files are loaded.
        settle(() -> nearest.mAdapter != null);

        List<String> names = new ArrayList<>();
        // Each group is a BundleWrapper whose bundle holds the FileBean items of one day.
        for (Object group : nearest.mAdapter.getData()) {
            for (Object bean : ((BundleWrapper) group).getBundle().getItems()) {
                names.add(((FileBean) bean).getName());
            }
        }
        // Sorting by natural order makes the check independent of the day grouping and order
        // within groups.
        names.sort(null);
        assertEquals(List.of("a.pdf", "b.mp3"), names);
    }
}
