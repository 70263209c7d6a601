/*
 * Exercises SelectFileUnzipActivity, whose tabs let the user tick files that gather in
 * selectedPaths; ll_recover passes them to ComfirZipActivity as a JSON array under KEY_ZIP_PATH.
 * The tests cover the storage tab's size sort and case-insensitive search, a tick in a media grid
 * of the rb_wx tab, MediaFileScanner's extension filter, the guard against starting with nothing
 * picked, and rebuilding the tab pages after recreation. The layout helper gives views an exact
 * 480 by 2000 size so RecyclerViews bind their rows.
 */
package cn.misatix.file.manager.ui.activity;

import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.names;
import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.config.AppConfig;
import app.util3.MediaFileScanner;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.fragment.AllFileV2Frament;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;

@RunWith(RobolectricTestRunner.class)
public class SelectFileUnzipActivityTest {

    @Test
    public void theStorageTabSortsSearchesAndHandsThePickedFilesToTheZip() throws Exception {
        // Storage permissions are granted so the storage tab can list the external root.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        Files.write(new File(root, "small.txt").toPath(), "s".getBytes());
        // small.txt has 1 byte and big.log 5000, so a size sort puts them in a known order.
        Files.write(new File(root, "big.log").toPath(), new byte[5000]);
        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class).setup().get();

        activity.findViewById(R.id.rb_bendi).performClick();
        FileManagerFragment tab = activity.fileManagerFragment;
        // The check is by identity: the storage tab fragment must be the one shown.
        assertTrue(activity.currentFragment == tab);
        waitFor(() -> names(tab.getCurrentFiles()).contains("big.log"));

        // "从小到大" in the sort popup
        activity.findViewById(R.id.iv_sort).performClick();
        RecyclerView options = activity.sortPicker.getContentView().findViewById(R.id.lv_main);
        layout(options);
        // Option position 2 is the smallest-first sort, which sets sortMode to 1; ascending size
        // puts the 1-byte file before the 5000-byte one.
        options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_pic).performClick();
        assertEquals(1, activity.sortMode);
        List<String> sorted = names(tab.getCurrentFiles());
        assertTrue(sorted.indexOf("small.txt") < sorted.indexOf("big.log"));

        // the search finds by name, ignoring case, and a tick there is the tab's selection
        activity.findViewById(R.id.iv_search).performClick();
        // The upper-case query still finds small.txt, and it is the only match.
        activity.searchHelper.searchEdit.setText("SMALL");
        assertEquals(1, activity.searchHelper.results.size());
        RecyclerView results = activity.searchHelper.popup.findViewById(R.id.rv_search);
        layout(results);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        String small = new File(root, "small.txt").getPath();
        // The tick made in the search list is recorded both in the tab and in the activity's
        // selection.
        assertEquals(List.of(small), tab.getSelectedPaths());
        assertEquals(List.of(small), activity.selectedPaths);

        activity.findViewById(R.id.ll_recover).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComfirZipActivity.class.getName(), next.getComponent().getClassName());
        // The extra is a JSON array holding the single picked path.
        assertEquals("[\"" + small + "\"]", next.getStringExtra(ComfirZipActivity.KEY_ZIP_PATH));
    }

    @Test
    public void aPictureTickedInTheWeChatGridIsPicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picture goes into the third entry of WECHAT_SCAN_DIRS, and the pager below is moved
        // to item 2.
        File pic = new File(AppConfig.WECHAT_SCAN_DIRS[2], "pic.jpg");
        pic.getParentFile().mkdirs();
        Files.write(pic.toPath(), new byte[]{1});
        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class).setup().get();

        activity.findViewById(R.id.rb_wx).performClick();
        FileTabListFragment wx = activity.wxFragment;
        wx.tabPager.setCurrentItem(2);
        AllFileV2Frament pictures = wx.currentFragment;
        // mediaAdapter stays null until the page loads, so it is checked before its data is read.
        waitFor(() -> pictures.mediaAdapter != null && names(pictures.mediaAdapter.getData()).contains("pic.jpg"));
        layout(pictures.recyclerView);
        int at = names(pictures.mediaAdapter.getData()).indexOf("pic.jpg");
        pictures.recyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertEquals(List.of(pic.getPath()), activity.selectedPaths);
    }

    @Test
    public void theWeChatMediaScanSkipsUnknownTypesInTheFolderItself() throws Exception {
        File dir = new File(AppConfig.WECHAT_SCAN_DIRS[3]);
        dir.mkdirs();
        Files.write(new File(dir, "pic.jpg").toPath(), new byte[]{1});
        Files.write(new File(dir, "notes.xyz").toPath(), new byte[]{1});
        // The fourth scan folder holds a .jpg and a .xyz file; only the known media type comes
        // back.
        MediaFileScanner scanner = new MediaFileScanner();
        // The scanner is bound to a built activity with a null second argument before scanning.
        scanner.bindCallback(Robolectric.buildActivity(SelectFileUnzipActivity.class).setup().get(), null);
        assertEquals(List.of("pic.jpg"), names(scanner.scanMediaFilesByExtension(List.of(dir.getPath()))));
    }

    @Test
    public void startingTheZipWithNothingPickedStartsNothing() {
        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class).setup().get();
        activity.findViewById(R.id.ll_recover).performClick();
        // With nothing ticked, ll_recover starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theScreenComesBackAfterARotation() {
        // recreate destroys the activity and builds it again, restoring its fragments.
        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class).setup().recreate().get();
        // the restored WeChat, QQ and Baidu tabs build their pages again
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileTabListFragment) {
                // Each restored FileTabListFragment holds six pages again.
                assertEquals(6, ((FileTabListFragment) fragment).pages.size());
            }
        }
    }

    static void layout(View view) {
        // EXACTLY measure specs fix the size, unlike the measure(0, 0) calls in the other tests,
        // which leave it unspecified.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }
}
