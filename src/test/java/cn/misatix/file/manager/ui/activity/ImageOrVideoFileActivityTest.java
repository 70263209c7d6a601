/*
 * Drives ImageOrVideoFileActivity under Robolectric against a media store provider that returns
 * one row per file the test wrote under external storage. Each test writes files, opens the
 * activity for a category number, waits for the asynchronous load, and then clicks chips, rows and
 * the operation bar. The @Before method empties the shared static file list and registers the
 * provider again, so one test's rows never reach the next. tap clears the activity's click guard
 * before clicking and then drains the main looper, so posted UI work has run before the assertions
 * read the adapters.
 */
package cn.misatix.file.manager.ui.activity;

import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.names;
import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util3.ToastUtils;
import cn.misatix.file.manager.R;

/**
 * The category lists as the home page (MainPageV2Fragment) opens them: the files come from the
 * media store, the source and type chips and the folder picker filter them, and the operation bar
 * acts on the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageOrVideoFileActivityTest {
    File root;

    /** The media store of the device: one row per file the test made. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself: the test appends to
         * this list and query reads it at query time, so files added after the provider was
         * created still appear.
         */
        public static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns; uri, selection, args and sort order
            // are ignored, so every registered file comes back for every query and only the
            // activity's own filtering narrows the list.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                // A requested column other than the four handled below stays null in the row.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (projection[i].equals("_data")) row[i] = file.getPath();
                    else if (projection[i].equals("_size")) row[i] = file.length();
                    else if (projection[i].equals("date_modified")) row[i] = file.lastModified() / 1000;
                    else if (projection[i].equals("duration")) row[i] = 0;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: it has no type, insert returns null, and delete and
            // update report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        root = Environment.getExternalStorageDirectory();
        MediaStoreRows.files.clear();
        Robolectric.buildContentProvider(MediaStoreRows.class).create("media");
    }

    /**
     * Creates the parent folders, writes the 4 bytes of "data" so each file's _size is 4, and
     * registers the file as a media store row; call it before open so the first query sees the
     * file.
     */
    File file(String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "data".getBytes());
        MediaStoreRows.files.add(file);
        return file;
    }

    /**
     * The tests pass 5 with pictures, 3 with documents and 2 with audio; setup() runs create,
     * start and resume before the activity is returned.
     */
    ImageOrVideoFileActivity open(int sourceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageOrVideoFileActivity.class)
                .putExtras(ImageOrVideoFileActivity.createArguments(sourceType, false));
        return Robolectric.buildActivity(ImageOrVideoFileActivity.class, intent).setup().get();
    }

    static void tap(ImageOrVideoFileActivity activity, int id) {
        // Resetting the activity's last click time keeps two quick taps from being swallowed by
        // its click guard.
        activity.lastClickTime = 0;
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturesFilteredByWeChatAreSelectedAndDeleted() throws Exception {
        File camera = file("DCIM/Camera/a.jpg");
        File wechat = file("tencent/MicroMsg/WeiXin/b.jpg");
        ImageOrVideoFileActivity activity = open(5);
        // Loading runs off the main thread, so the test polls until both rows have arrived.
        waitFor(() -> activity.fileBeans.size() == 2);
        assertEquals("图片", activity.navTitleText.getText().toString());

        tap(activity, R.id.ll_wx);
        assertEquals(List.of("b.jpg"), names(activity.imgAdapter.getData()));

        // Select-all acts on the filtered list only: the camera picture hidden by the ll_wx chip
        // is not selected.
        tap(activity, R.id.tv_nav_allselec);
        assertEquals(List.of(wechat.getPath()), activity.selectedPaths);

        // the user has granted all-files access
        ShadowEnvironment.addExternalDir(root.getPath());
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // DebouncedClickListener keeps its own static click time, separate from the activity's
        // field, so it is reset before each of the two clicks.
        app.common.DebouncedClickListener.lastClickTime = 0;
        activity.opView.findViewById(R.id.ll_container_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.common.DebouncedClickListener.lastClickTime = 0;
        // The confirm button of the dialog that the delete entry opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        // The selection empties once the deletion finishes; only then are the files checked.
        waitFor(() -> activity.selectedPaths.isEmpty());
        assertFalse(wechat.exists());
        assertTrue(camera.exists());
    }

    @Test
    public void aCancelledSelectionIsNotCarriedIntoTheNextOne() throws Exception {
        file("DCIM/Camera/a.jpg");
        File b = file("DCIM/Camera/b.jpg");
        ImageOrVideoFileActivity activity = open(5);
        waitFor(() -> activity.fileBeans.size() == 2);
        List<String> shown = names(activity.imgAdapter.getData());
        // The RecyclerView needs a size before it binds view holders; without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 2000);
        // The position is read from the adapter's order rather than assumed, since the test does
        // not fix the sort.
        activity.recyclerView.findViewHolderForAdapterPosition(shown.indexOf("a.jpg")).itemView.performClick();
        assertEquals(1, activity.selectedPaths.size());

        // Cancel clears the selection; the layout is repeated because the list rebinds afterwards.
        tap(activity, R.id.tv_nav_cansel);
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 2000);
        activity.recyclerView.findViewHolderForAdapterPosition(shown.indexOf("b.jpg")).itemView.performClick();
        // Only b is selected, so the earlier tick on a did not survive the cancel.
        assertEquals(List.of(b.getPath()), activity.selectedPaths);
    }

    @Test
    public void documentsFilterByTypeAndByTheFolderPicker() throws Exception {
        file("Documents/a.pdf");
        file("Documents/b.docx");
        File download = file("Download/c.pdf");
        ImageOrVideoFileActivity activity = open(3);
        waitFor(() -> activity.fileBeans.size() == 3);

        tap(activity, R.id.ll_pdf);
        // The ll_pdf chip keeps both PDFs from the two folders, in the adapter's order, and drops
        // the .docx.
        assertEquals(List.of("a.pdf", "c.pdf"), names(activity.fileAdapter.getData()));
        tap(activity, R.id.ll_all);
        assertEquals(3, activity.fileAdapter.getData().size());

        // "all" tapped again opens the folder filter; picking a folder keeps only its files
        tap(activity, R.id.ll_all);
        assertTrue(activity.folderPicker.isShowing());
        RecyclerView folders = activity.folderPicker.getContentView().findViewById(R.id.lv_main);
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 2000);
        // Finds the folder row whose path is c.pdf's parent; if none matched, index stays -1 and
        // the holder lookup below fails.
        int index = -1;
        for (int i = 0; i < activity.folderBeans.size(); i++) {
            if (activity.folderBeans.get(i).getFolderPath().equals(download.getParent())) index = i;
        }
        // The click goes to the row's fl_pic child, not to the row itself.
        folders.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.fl_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("c.pdf"), names(activity.fileAdapter.getData()));
        // Picking a folder also collapses the folder list.
        assertFalse(activity.isFolderListExpanded);
    }

    @Test
    public void anEncryptedWeChatVoiceIsRefusedAndOtherAudioPlays() throws Exception {
        file("Android/data/com.tencent.mm/MicroMsg/voice/v.amr");
        file("Music/song.mp3");
        ImageOrVideoFileActivity activity = open(2);
        waitFor(() -> activity.fileBeans.size() == 2);
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 2000);
        List<String> shown = names(activity.fileAdapter.getData());

        // The .amr file under the Android/data voice folder is refused with the toast checked
        // below, and no action dialog is created.
        activity.recyclerView.findViewHolderForAdapterPosition(shown.indexOf("v.amr")).itemView.performClick();
        assertEquals("该音频已加密，不能播放", ToastUtils.mMessageView.getText().toString());
        assertNull(activity.fileActionDialog);

        // the device can play the song
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The provider set above gives every source a 1000 ms duration and a 0 ms preparation
        // delay, so the media player can prepare the song.
        activity.recyclerView.findViewHolderForAdapterPosition(shown.indexOf("song.mp3")).itemView.performClick();
        // The action dialog shows the file name of the tapped song.
        assertEquals("song.mp3", activity.fileActionDialog.audioName.getText().toString());
        assertTrue(activity.fileActionDialog.dialog.isShowing());
    }
}
