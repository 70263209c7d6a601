/*
 * Drives SearchFileActivity with three small fake audio files passed in as FileSelectBean extras,
 * searching "trip" so that two of the three stay listed. open prepares AppHolder, writes the
 * files, starts the activity and waits until both the adapter and searchResults hold the two
 * matches. check lays out the RecyclerView so a row's checkbox can be clicked, then waits for
 * selectedCount to reach 1. Each test then selects, acts and waits for the effect, with pauses
 * between taps so each one counts.
 */
package cn.misatix.data.recover.core.mvp.reccover.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config2.ConfigPrefs;
import app.config5.AppRouter;
import app.core.AppHolder;
import app.util3.ToastUtils;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.R;
import constant.EncryptedDirs;

/**
 * The search screen over a list of found audio files: typing filters the list by name, recover
 * with nothing selected is refused, a selected result is copied into the picture output folder,
 * and delete removes the selected file from disk and from the list; outside check mode a user who
 * is not logged in is sent to the login page instead, and nothing is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFileActivityTest {

    /**
     * Advances the main looper's clock by 50 ms each round instead of only idling, so work posted
     * with a delay also runs. Gives up after 20 seconds.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void check(SearchFileActivity activity, int position) throws Exception {
        // Measuring and laying the list out in a 1000×2000 box binds its rows.
        // findViewHolderForAdapterPosition only returns holders for bound rows, so without this it
        // would return null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 2000);
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ck_select).performClick();
        // Requires exactly one selected row, then pauses 400 ms so the test's next tap is not too
        // close to this one.
        waitFor(() -> activity.selectedCount == 1);
        Thread.sleep(400);
    }

    static SearchFileActivity open(File dir) throws Exception {
        // AppHolder keeps the first Application it is given: point it at this test's.
        AppHolder.application = null;
        AppHolder.init(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        ArrayList<FileSelectBean> all = new ArrayList<>();
        // Two names contain "trip" and one does not, so the search narrows three entries to two,
        // in order: trip_a, then trip_b.
        for (String name : new String[]{"trip_a.mp3", "talk.mp3", "trip_b.mp3"}) {
            File f = new File(dir, name);
            // Each file holds "ID3" plus its own name, so every copy can be matched byte for byte
            // to its source.
            Files.write(f.toPath(), ("ID3" + name).getBytes());
            FileSelectBean bean = new FileSelectBean();
            bean.setFile(f);
            all.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFileActivity.class)
                .putParcelableArrayListExtra(SearchFileActivity.KEY_ALL_LIST, all)
                .putExtra(SearchFileActivity.KEY_TYPE, 0)
                .putExtra(SearchFileActivity.KEY_FILE_TYPE, 4);
        SearchFileActivity activity = Robolectric.buildActivity(SearchFileActivity.class, intent).setup().get();
        activity.searchEdit.setText("trip");
        // Waits until both the shown data and searchResults hold the two matches, so later steps
        // see the filtered list.
        waitFor(() -> activity.fileAdapter.getData().size() == 2 && activity.searchResults.size() == 2);
        Thread.sleep(400);
        return activity;
    }

    @Test
    public void filterRecoverAndDelete() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/lost");
        SearchFileActivity activity = open(dir);
        // Position 1 is trip_b.mp3, the row the recover step selects below.
        assertEquals("trip_b.mp3", activity.fileAdapter.getData().get(1).getFile().getName());

        // With nothing checked, recover must end in the refusal toast. The null check keeps the
        // poll from throwing before any toast view exists.
        activity.findViewById(R.id.ll_search_recover).performClick();
        waitFor(() -> ToastUtils.mMessageView != null && "请先选择要恢复的音频".equals(ToastUtils.mMessageView.getText().toString()));

        Thread.sleep(400);
        check(activity, 1);
        activity.findViewById(R.id.ll_search_recover).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming copies the file into EncryptedDirs.PICTURE_DIR under the same name, even
        // though it is audio. The poll waits for the 13 bytes of "ID3trip_b.mp3".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        File copy = new File(EncryptedDirs.PICTURE_DIR, "trip_b.mp3");
        waitFor(() -> copy.length() == "ID3trip_b.mp3".length());
        assertArrayEquals("ID3trip_b.mp3".getBytes(), Files.readAllBytes(copy.toPath()));

        // The selection is cleared after a recovery; the test waits for that before selecting
        // trip_a at position 0 for the delete.
        waitFor(() -> activity.selectedCount == 0);
        Thread.sleep(400);
        check(activity, 0);
        // No dialog is confirmed here. The delete must shrink the list to one entry, remove trip_a
        // from disk and leave trip_b.
        activity.findViewById(R.id.ll_search_delete).performClick();
        waitFor(() -> activity.fileAdapter.getData().size() == 1);
        assertFalse(new File(dir, "trip_a.mp3").exists());
        assertTrue(new File(dir, "trip_b.mp3").exists());
        // A later search no longer finds the deleted file
        activity.searchEdit.setText("trip_a");
        waitFor(() -> activity.searchResults.isEmpty());
    }

    @Test
    public void deleteOutsideCheckModeAsksForLoginAndKeepsTheFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/gate");
        SearchFileActivity activity = open(dir);
        // Puts the app outside check mode before selecting, so the delete tap takes the
        // not-logged-in path.
        ConfigPrefs.putPref("check_mode", 0);
        check(activity, 0);
        activity.findViewById(R.id.ll_search_delete).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent must carry AppRouter.buildLoginUrl() as its data. The pause
        // afterwards gives any delete that still ran time to remove the file before the existence
        // check.
        assertEquals(AppRouter.buildLoginUrl(), shadowOf(activity).getNextStartedActivity().getData().toString());
        Thread.sleep(500);
        assertTrue(new File(dir, "trip_a.mp3").exists());
    }

    @Test
    public void cancelThenSelectingOneStillOffersSelectAll() throws Exception {
        SearchFileActivity activity = open(new File(Environment.getExternalStorageDirectory(), "Music/cancel"));
        check(activity, 0);
        // leftText cancels the selection. After one row is selected again, the right button must
        // still offer select-all, and select-all must then pick both results.
        activity.leftText.performClick();
        waitFor(() -> activity.selectedCount == 0);
        Thread.sleep(400);
        check(activity, 0);
        assertEquals("全选", activity.rightText.getText().toString());
        activity.rightText.performClick();
        // The 2 is the number of search results, not the three files passed in.
        waitFor(() -> activity.selectedCount == 2);
    }
}
