/*
 * Checks two MainActivity behaviours under Robolectric after startApp has prepared the app with
 * consent already given. A back press on the unzip tab opens AppHelper's exit dialog, and
 * confirming it finishes the activity. A search typed into the home tab's storage list filters it
 * to the matching file, laid out below the search bar.
 */
package cn.daltaro.zld.compression.unzip.ui.main.activity;

import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.assertBelowTheSearchBar;
import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.config7.ConfigHelper;
import app.util3.AppHelper;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.fragment.FileManagerFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void start() throws Exception {
        // Runs before each test; the server it returns is not used here.
        startApp();
        ConfigHelper.putPref("is_agree_privacy", true);
    }

    @Test
    public void backOnTheUnzipTabAsksBeforeLeavingTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(400); // back within 300 ms of a resume is dropped
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The exit dialog is a fragment held in a static field on AppHelper, so isAdded shows it
        // was put up; the activity stays open until the user confirms.
        assertTrue(AppHelper.exitDialog.isAdded());
        assertFalse(main.isFinishing());

        // The confirm button is clicked on the dialog's own window, and idling runs the finish it
        // posts.
        AppHelper.exitDialog.getDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSearchOnTheHomeTabsStorageListShowsTheMatchingRow() throws Exception {
        // Two files at the root of external storage, of which only report.txt should match the
        // search.
        for (String name : new String[]{"report.txt", "notes.md"}) {
            Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), "x".getBytes());
        }
        // Granted before the activity starts so the storage tab can list files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab handler is called directly with the home tab view.
        main.onViewClicked(main.findViewById(R.id.ll_tab_home));
        // The storage fragment is created lazily, so the test waits for it and its view before
        // switching the pager to page 1.
        settle(() -> main.fileFragment.fileManagerFragment != null && main.fileFragment.fileManagerFragment.getView() != null);
        main.fileFragment.viewPager.setCurrentItem(1);
        FileManagerFragment storage = main.fileFragment.fileManagerFragment;
        // Searching before the first load ends would filter an empty list.
        settle(() -> !storage.isLoading && !storage.fileList.isEmpty());

        storage.getView().findViewById(R.id.iv_nav_search).performClick();
        // Upper case against the lower-case file name: the test expects the match to ignore case,
        // and notes.md to drop out.
        storage.searchEdit.setText("REPORT");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = storage.getView().findViewById(R.id.recycler_view_file);
        assertTrue(list.isShown());
        assertEquals(2, list.getChildCount()); // the row and the list's footer spacer
        TextView name = list.getChildAt(0).findViewById(R.id.tv_file_name);
        assertEquals("report.txt", name.getText().toString());
        // the search bar covers no part of the row's name
        assertBelowTheSearchBar(name, storage.searchEdit);
    }
}
