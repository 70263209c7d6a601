/*
 * Drives the single-photo screen from an AlbumFile extra to a saved album copy. A 200 by 100 JPEG
 * is picked, the custom-size dialog is filled with 40 and 30, compression is started, and
 * SingleResultActivity is built from the captured intent. Pressing its finish button must leave a
 * 40 by 30 JPEG in PathConstants.CAMERA_DIR under the result file's name. Native graphics mode
 * lets BitmapFactory read real image headers.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yanzhenjie.album.AlbumFile;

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

import app.config4.PathConstants;
import cn.misatix.imagetotext.module_pic_compress.R;
import server.StandInWait;

/** The single-photo screen as the host opens it: a custom size, then the result saved to the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiSingleCompressActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCustomSizeIsCompressedAndTheResultSavedToTheAlbum() throws Exception {
        File source = AiBitchCompressActivityTest.photo(folder.newFile("c.jpg"), 200, 100);
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(source.getPath());
        albumFile.setSize(source.length());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiSingleCompressActivity.class)
                .putExtra(AiSingleCompressActivity.EXTRA_PHOTO_INFO, albumFile);
        AiSingleCompressActivity activity = Robolectric.buildActivity(AiSingleCompressActivity.class, intent).setup().get();

        activity.findViewById(R.id.mCustomPhotoRb).performClick();
        // Idling lets the click's dialog be shown before ShadowDialog.getLatestDialog picks it up;
        // the width and height fields and the OK button are looked up in that dialog, not in the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sizeDialog = ShadowDialog.getLatestDialog();
        ((EditText) sizeDialog.findViewById(R.id.mWidthInputEt)).setText("40");
        ((EditText) sizeDialog.findViewById(R.id.mHeightInputEt)).setText("30");
        sizeDialog.findViewById(R.id.mOkTv).performClick();
        activity.findViewById(R.id.mStartCompressTv).performClick();

        // Compression finishes after the click returns, so the next lines need the condition given
        // to StandInWait.settle, a started activity, to hold first; peek leaves the intent in
        // place for getNextStartedActivity to take.
        StandInWait.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleResultActivity.class.getName(), next.getComponent().getClassName());
        SingleResultActivity result = Robolectric.buildActivity(SingleResultActivity.class, next).setup().get();
        TextView finish = result.findViewById(R.id.mFinishTv);
        assertEquals("保存相册", finish.getText().toString());
        finish.performClick();

        // The saved copy is found by the result file's name alone, joined to the camera directory.
        File saved = new File(PathConstants.CAMERA_DIR, new File(result.resultPath).getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the header, which is enough to check the size and MIME type.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals(40, options.outWidth);
        assertEquals(30, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);
    }
}
