/*
 * Drives VideoRecoverListNewActivity through a real scan of a folder that each test writes.
 * openVideoList grants all-files access through the AppOpsManager shadow and builds the activity
 * from buildBundle extras, with that folder as the only root. waitFor then advances the main
 * looper until the scan result appears in the title. The first test goes through the refusal
 * toast, select-all, confirmation and a byte-for-byte copy. The second opens the source filter
 * popup and picks its fifth option. Both call stopScan on the view model when done.
 */
package cn.misatix.data.recover.core.mvp.reccover.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util3.ToastUtils;
import cn.misatix.data.recover.core.R;
import constant.EncryptedDirs;

/**
 * The video recovery list as the recovery menu opens it (buildBundle): it scans the given folder
 * for videos, refuses to recover with nothing selected, and after select-all and the confirmation
 * copies each video byte for byte into the album output folder.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecoverListNewActivityTest {

    /**
     * Advances 50 ms of looper time per round, for up to 30 seconds, because the scan posts its
     * progress and result to the main thread.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Grants all-files access and opens the list of fileType over dir, as buildBundle's callers do. */
    static VideoRecoverListNewActivity openVideoList(File dir, int fileType) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent intent = new Intent(app, VideoRecoverListNewActivity.class).putExtras(VideoRecoverListNewActivity.buildBundle(
                new ArrayList<>(Arrays.asList(dir.getPath())), "视频", 0, fileType, 2, "clear_all"));
        return Robolectric.buildActivity(VideoRecoverListNewActivity.class, intent).setup().get();
    }

    @Test
    public void scanFindsVideosAndRecoverCopiesTheSelection() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/lost");
        dir.mkdirs();
        // A 40 KiB buffer that starts with an MP4 ftyp box header: a four-byte big-endian size of
        // 0x18 (24), then "ftyp" and the "mp42" brand. The rest is zeros.
        byte[] mp4 = new byte[40 * 1024];
        System.arraycopy(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, mp4, 0, 12);
        // Puts one non-zero byte in the body, past the 12-byte header.
        mp4[100] = 7;
        Files.write(new File(dir, "clip.mp4").toPath(), mp4);
        // notes.txt holds the same bytes under a .txt name. A listed count of 1 therefore shows
        // that content alone does not get a file into the video list.
        Files.write(new File(dir, "notes.txt").toPath(), mp4);
        VideoRecoverListNewActivity activity = openVideoList(dir, 5);
        // The end of the scan shows the count in the title; only the video is listed.
        waitFor(() -> "视频(1)".equals(((TextView) activity.findViewById(R.id.tv_title_two)).getText().toString()));
        assertEquals("clip.mp4", activity.videoAdapter.getData().get(0).getFile().getName());

        Thread.sleep(400);
        // Nothing is selected yet, so recover must end in the refusal toast rather than a dialog.
        activity.findViewById(R.id.ll_recover).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先选中需要导出的文件", ToastUtils.mMessageView.getText().toString());

        Thread.sleep(400);
        // tv_right_two selects every listed video, here just clip.mp4.
        activity.findViewById(R.id.tv_right_two).performClick();
        ShadowDialog.reset(); // the scan-done notice
        Thread.sleep(400);
        activity.findViewById(R.id.ll_recover).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming copies the video into EncryptedDirs.ALBUM_DIR under its own name. The poll
        // waits for all 40960 bytes before comparing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        File copy = new File(EncryptedDirs.ALBUM_DIR, "clip.mp4");
        waitFor(() -> copy.length() == mp4.length);
        assertArrayEquals(mp4, Files.readAllBytes(copy.toPath()));
        // Stops the view model's scan so it does not keep running after the test.
        activity.scanViewModel.stopScan();
    }

    @Test
    public void wechatOtherSourceKeepsVideosOutsideChatFolders() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/other");
        dir.mkdirs();
        byte[] mp4 = new byte[40 * 1024];
        System.arraycopy(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, mp4, 0, 12);
        Files.write(new File(dir, "clip.mp4").toPath(), mp4);

        // The WeChat video list (fileType 2)
        VideoRecoverListNewActivity activity = openVideoList(dir, 2);
        TextView title = activity.findViewById(R.id.tv_title_two);
        waitFor(() -> "视频(1)".equals(title.getText().toString()));
        Thread.sleep(400);

        // "其他" in the source popup: a video outside the chat, cache and favourite folders stays
        activity.findViewById(R.id.ll_source_filter).performClick();
        // The popup's list is measured with exact 480×2000 specs and laid out, so its rows are
        // bound and findViewHolderForAdapterPosition can return them.
        RecyclerView options = activity.sourceFilterPicker.getContentView().findViewById(R.id.lv_main);
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 2000);
        assertEquals("其他", ((TextView) options.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_file_info)).getText().toString());
        // Clearing the title first makes the wait below see a fresh rewrite after the filter is
        // picked. The video must still be counted, giving 视频(1) again.
        title.setText("");
        options.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.fl_pic).performClick();
        waitFor(() -> title.getText().length() > 0);
        assertEquals("视频(1)", title.getText().toString());
        // Stops the scan, as in the test above.
        activity.scanViewModel.stopScan();
    }
}
