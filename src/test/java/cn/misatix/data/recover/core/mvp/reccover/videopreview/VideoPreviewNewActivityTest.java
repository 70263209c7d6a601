package cn.misatix.data.recover.core.mvp.reccover.videopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import cn.misatix.data.recover.core.R;

/**
 * Previewing one found video with the arguments the video recovery list hands on (recover mode):
 * it plays through a content:// URI of the app's FileProvider, and delete, once confirmed,
 * removes the file and closes the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewNewActivityTest {

    @Test
    public void videoPlaysThroughTheFileProviderAndDeleteRemovesIt() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/lost/clip.mp4");
        video.getParentFile().mkdirs();
        byte[] mp4 = new byte[4096];
        System.arraycopy(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, mp4, 0, 12);
        Files.write(video.toPath(), mp4);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewNewActivity.class)
                .putExtras(VideoPreviewNewActivity.buildArguments(video.getAbsolutePath(), 0));
        VideoPreviewNewActivity activity = Robolectric.buildActivity(VideoPreviewNewActivity.class, intent).setup().get();
        assertEquals("立即恢复", activity.recoverText.getText().toString());
        ShadowVideoView player = shadowOf(activity.videoView);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertTrue(player.getVideoURIString(), player.getVideoURIString().startsWith(
                "content://" + activity.getPackageName() + ".fileprovider/"));
        assertTrue(player.getVideoURIString().endsWith("/Movies/lost/clip.mp4"));

        Thread.sleep(400); // one click debounce window is shared by all buttons and dialogs
        activity.findViewById(R.id.ll_delete).performClick();
        Thread.sleep(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }
}
