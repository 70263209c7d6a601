/*
 * Drives the create screen through to a shared file. With storage and camera permissions granted,
 * choosing the horizontal layout and submitting starts the album picker. The album's static result
 * callback is then handed two picked JPEGs. The PicsSplicingActivity intent that follows is
 * started and its result shared, and the shared file's header must give a JPEG 60 high and 140
 * wide.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.event.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.misatix.data.pictool.R;
import server.StandInWait;

/** Splicing as the host opens it: horizontal, two pictures picked, then shared as one image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicsSplicingCreateActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picturesPickedForAHorizontalSplicingAreSharedSideBySide() throws Exception {
        // Granted before the screen is built; the test expects submit to go straight to the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PicsSplicingCreateActivity create = Robolectric.buildActivity(PicsSplicingCreateActivity.class).setup().get();
        create.findViewById(R.id.tv_hor).performClick();
        Thread.sleep(600);
        create.findViewById(R.id.btn_submit).performClick();
        // The album start is awaited rather than read at once; peek leaves the intent queued for
        // the next line.
        StandInWait.settle(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(AlbumActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // The album answers with the two pictures the user ticked.
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (int[] size : new int[][]{{80, 60}, {40, 120}}) {
            File file = folder.newFile(size[0] + ".jpg");
            // A new BufferedImage is all black; 80x60 and 40x120 give one wide and one tall
            // picture of different heights.
            ImageIO.write(new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB), "jpg", file);
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(file.getPath());
            picked.add(albumFile);
        }
        // Stands in for the album returning: the callback is called directly with the picked
        // files, and the create screen then starts the splicing screen.
        AlbumActivity.sResult.onAction(picked);
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(PicsSplicingActivity.class.getName(), next.getComponent().getClassName());
        // Horizontal splicing arrives as type 1; the tests that stack pictures vertically pass 0.
        assertEquals(1, next.getIntExtra("type", -1));

        List<ShareFileEvent> shared = new ArrayList<>();
        RxBus.getInstance().toObservable(ShareFileEvent.class).subscribe(shared::add);
        PicsSplicingActivity splicing = Robolectric.buildActivity(PicsSplicingActivity.class, next).setup().get();
        Thread.sleep(600);
        splicing.findViewById(R.id.ll_container_share).performClick();
        splicing.shareDialog.getInputEdit().setText("横图");
        splicing.shareDialog.rightButton.performClick();
        StandInWait.settle(() -> !shared.isEmpty());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shared.get(0).files.get(0).getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // 60 high: 80x60 + 40x120 scaled to 20x60, then the logo strip beside them
        assertEquals(60, options.outHeight);
        // Trace: the 40x120 picture scaled to 60 high is halved to 20x60, so the pictures span 80
        // + 20 = 100, and the strip adds 40.
        assertEquals(100 + 40, options.outWidth);
    }
}
