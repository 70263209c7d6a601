/*
 * Checks the equal-ratio screen's add flow under Robolectric. The activity starts with one photo
 * path in its extras, the add button starts the picture selector, and a result built for that
 * selector is fed back, so the new path must land after the existing one in photoPaths. The main
 * looper is advanced twice: first past the picker's tap guard, then to run the result callback.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.misatix.imagetotext.module_pic_compress.R;

@RunWith(RobolectricTestRunner.class)
public class AiMultiCompressPickTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addOpensThePictureSelectorAndAppendsWhatItReturns() throws Exception {
        File first = folder.newFile("a.jpg");
        File picked = folder.newFile("b.jpg");
        Bundle bundle = new Bundle();
        // The list carries only the first file, so the order expected at the end is this path
        // followed by whatever the selector returns.
        bundle.putStringArrayList(AiMultiCompressActivity.EXTRA_PHOTO_INFO, new ArrayList<>(Arrays.asList(first.getPath())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiMultiCompressActivity.class).putExtras(bundle);
        AiMultiCompressActivity activity = Robolectric.buildActivity(AiMultiCompressActivity.class, intent).setup().get();

        // Adding to a photo is refused in the single-photo modes; equal-ratio takes many.
        activity.findViewById(R.id.mDengBiCompressRb).performClick();
        // The picker ignores a call within 600 ms of the clock's start, as it does a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.mRightTv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), next.getComponent().getClassName());
        // Declared in the manifest, so a device can start it.
        assertNotNull(activity.getPackageManager().resolveActivity(next, 0));

        LocalMedia media = LocalMedia.generateLocalMedia(picked.getPath(), "image/jpeg");
        media.setRealPath(picked.getPath());
        // receiveResult hands back the same intent the activity started, with RESULT_OK and a
        // one-item list built by PictureSelector.putIntentResult; setRealPath gives the returned
        // media the file's path on disk.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        // Until the main looper is idled the result handling has not run, and photoPaths would
        // still hold only the first path.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(first.getPath(), picked.getPath()), activity.photoPaths);
    }
}
