/*
 * Runs the pixel-size screen for one photo path through to BitchResultActivity. With the ratio
 * checkbox on, typing a width of 50 for a 200 by 100 source fills the height with 25. Start opens
 * a confirm dialog, and its right button lets compression run. The first CompressResult's file
 * must then be a 50 by 25 JPEG.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import server.StandInWait;

/** The pixel-size screen as the host opens it with one photo (the hub's size tile). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSizeCompressActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aWidthWithTheRatioKeptGivesAPhotoOfThatSize() throws Exception {
        // Called before the activity is built, so whatever it sets up is in place when the screen
        // starts.
        AiBitchCompressActivityTest.serveFreeQuota();
        File source = AiBitchCompressActivityTest.photo(folder.newFile("b.jpg"), 200, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSizeCompressActivity.class)
                .putExtra(PhotoSizeCompressActivity.PHOTO_INFO_KEY, source.getPath());
        PhotoSizeCompressActivity activity = Robolectric.buildActivity(PhotoSizeCompressActivity.class, intent).setup().get();

        activity.findViewById(R.id.mCustomSizeCompressRb).performClick();
        activity.findViewById(R.id.mRateCb).performClick();
        ((EditText) activity.findViewById(R.id.mWidthInputEt)).setText("50");
        // Worked: 50 × 100 / 200 = 25; the height field is filled as soon as the width text
        // changes, with no looper idle in between.
        assertEquals("25", ((EditText) activity.findViewById(R.id.mHeightInputEt)).getText().toString());
        activity.findViewById(R.id.mStartCompressTv).performClick();
        // The start click shows a dialog, and only pressing the right button of the latest one
        // lets the job go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();

        // The result intent appears only once compression has finished, so its extras are read
        // after an activity has been started.
        StandInWait.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitchResultActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CompressResult> results = next.getExtras().getParcelableArrayList(BitchResultActivity.compressedResultKey);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(results.get(0).getResultPath(), options);
        assertEquals(50, options.outWidth);
        assertEquals(25, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);
    }
}
