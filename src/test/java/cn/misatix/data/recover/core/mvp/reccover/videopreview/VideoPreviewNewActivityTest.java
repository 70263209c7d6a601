/*
 * Drives the video preview screen under Robolectric with a real file on the emulated external
 * storage. Each test writes a 4096-byte .mp4, builds the launch Intent from the activity's own
 * buildArguments helper, and runs the activity through setup before reading its views. Taps are
 * spaced by sleeps so that each falls outside the click debounce. Each confirmation is given on
 * the latest shown dialog. The first test checks the player's URI and the delete path; the second
 * checks the Intent that recover starts, with StrictMode's file-URI check armed only around the
 * confirming tap.
 */
package cn.misatix.data.recover.core.mvp.reccover.videopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StrictMode;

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
 * it plays through a content:// URI of the app's FileProvider, delete, once confirmed,
 * removes the file and closes the preview, and recover, once confirmed, opens the video's folder
 * in a file manager through the FileProvider too.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewNewActivityTest {

    @Test
    public void videoPlaysThroughTheFileProviderAndDeleteRemovesIt() throws Exception {
        // The file sits under the shadowed external storage root, so the URI checks below can
        // match its path relative to that root at the end.
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/lost/clip.mp4");
        // Files.write does not create missing parent folders, so they are made first.
        video.getParentFile().mkdirs();
        byte[] mp4 = new byte[4096];
        // The 12-byte literal goes to offset 0 and the other 4084 bytes stay zero; the assertions
        // below read only the player's state and URI, never decoded frames.
        System.arraycopy(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, mp4, 0, 12);
        Files.write(video.toPath(), mp4);

        // The extras come from the activity's buildArguments, so the test does not depend on the
        // names of the extra keys; 0 is the mode argument.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewNewActivity.class)
                .putExtras(VideoPreviewNewActivity.buildArguments(video.getAbsolutePath(), 0));
        // setup runs create, start, resume and visible, so the player has already been given its
        // URI and started when the assertions run.
        VideoPreviewNewActivity activity = Robolectric.buildActivity(VideoPreviewNewActivity.class, intent).setup().get();
        // This is the recover button's label for the arguments given here.
        assertEquals("立即恢复", activity.recoverText.getText().toString());
        ShadowVideoView player = shadowOf(activity.videoView);
        // ShadowVideoView records the last call made on the player; START means start() was
        // called.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // The URI must use the FileProvider authority, which is the package name plus
        // .fileprovider; the first argument prints the actual URI if this fails.
        assertTrue(player.getVideoURIString(), player.getVideoURIString().startsWith(
                "content://" + activity.getPackageName() + ".fileprovider/"));
        // The content path ends with the file's path below the storage root, which ties the URI to
        // this file and not just to the provider.
        assertTrue(player.getVideoURIString().endsWith("/Movies/lost/clip.mp4"));

        Thread.sleep(400); // one click debounce window is shared by all buttons and dialogs
        // Delete first opens a confirmation dialog; the file still exists at this point.
        activity.findViewById(R.id.ll_delete).performClick();
        // The second sleep lets the dialog's button get past the debounce window that the delete
        // tap just opened.
        Thread.sleep(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        // The confirming tap has removed the file from disk.
        assertFalse(video.exists());
        // After deletion the preview closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoverOpensTheVideosFolderInAFileManagerThroughTheFileProvider() throws Exception {
        // A zero-filled file is enough, because the checks below look only at the folder the file
        // is in.
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/found/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[4096]);
        // Stands up a file manager activity that answers ACTION_VIEW with the resource/folder
        // type, so that resolving the folder-view Intent finds a target.
        ComponentName files = new ComponentName("com.example.files", "com.example.files.Browse");
        IntentFilter folders = new IntentFilter(Intent.ACTION_VIEW);
        folders.addCategory(Intent.CATEGORY_DEFAULT);
        folders.addDataType("resource/folder");
        // addIntentFilterForActivity looks up an existing component, so the activity is added
        // first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(files, folders);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewNewActivity.class)
                .putExtras(VideoPreviewNewActivity.buildArguments(video.getAbsolutePath(), 0));
        VideoPreviewNewActivity activity = Robolectric.buildActivity(VideoPreviewNewActivity.class, intent).setup().get();
        Thread.sleep(400);
        // Recover also asks for confirmation first; the folder is opened only by the dialog's
        // right button.
        activity.findViewById(R.id.ll_recover).performClick();
        Thread.sleep(400);
        // What Android 7+ does for every app targeting it: a file:// URI leaving the app throws.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        // Only the confirming tap runs with the check armed; the finally disarms it even if the
        // tap throws, so nothing after this point runs with it.
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        } finally {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }

        // getNextStartedActivity returns the first Intent the activity started; if recover started
        // none, this is null and the next line fails.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", opened.getData().getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", opened.getData().getAuthority());
        // The path is that of the parent folder, not of the video: it ends in /Movies/found, not
        // /clip.mp4.
        assertTrue(opened.getData().getPath().endsWith("/Movies/found"));
        // The read grant flag is what lets the receiving app open the content URI.
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
