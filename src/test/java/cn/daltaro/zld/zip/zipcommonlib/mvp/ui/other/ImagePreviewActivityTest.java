/*
 * Builds a folder under the unzip root with three PNGs and one text file, each with a set
 * modification time, and opens MainActivity. It then taps through the unzip fragment's list to one
 * picture and opens ImagePreviewActivity from the intent that tap starts. The preview must list
 * only the pictures, start on the tapped one and update its counter when paged. The tap helper
 * waits for the named row to load, then calls the adapter's item-click listener directly instead
 * of touching a view.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.config4.PathConstants;
import app.config7.ConfigHelper;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.misatix.file.manager.ui.fragment.UnzipPageV2Fragment;

/**
 * A picture tapped in the unzip tab's folder opens the preview on that picture, which pages
 * through the pictures of the same folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void aPictureInTheUnzipFolderOpensThePreviewThatSwipesToTheNextPicture() throws Exception {
        startApp();
        ConfigHelper.putPref("is_agree_privacy", true);
        // An extracted folder under the unzip tab's root, newest first: c, b, a, notes.txt.
        File dir = new File(PathConstants.UNZIP_DIR, "pictures");
        dir.mkdirs();
        String[] names = {"a.png", "b.png", "c.png"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
            // Times rise one minute per name: a.png at the base, b.png 60 000 ms later, c.png 120
            // 000 ms later, so a newest-first list shows c, b, a.
            f.setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        File notes = new File(dir, "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "x".getBytes());
        // The text file gets the oldest time, so it sorts last in the folder's list.
        notes.setLastModified(1_600_000_000_000L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnzipPageV2Fragment unzip = main.unzipFragment;
        tap(unzip, "pictures");
        // Four rows are the three pictures and the text file; the folder must be fully listed
        // before a picture is tapped.
        settle(() -> unzip.fileAdapter.getData().size() == 4);
        tap(unzip, "b.png");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), open.getComponent().getClassName());

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        // Only the three pictures stay in the preview; b.png sits at index 1 of c, b, a, which
        // gives the counter 2/3.
        settle(() -> preview.fileList.size() == 3);
        assertEquals("2/3", preview.numberText.getText().toString());
        assertEquals(1, preview.viewPager.getCurrentItem());

        // Index 2 is a.png, the oldest picture, so the counter must read 3/3 and currentPosition
        // must follow the pager after idling.
        preview.viewPager.setCurrentItem(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", preview.numberText.getText().toString());
        assertEquals("a.png", preview.fileList.get(preview.currentPosition).getName());
    }

    static void tap(UnzipPageV2Fragment unzip, String name) {
        // The fragment fills its list asynchronously, so this waits for the row; if the name is
        // absent, the loop below clicks nothing.
        settle(() -> unzip.fileAdapter.getData().stream().anyMatch(f -> name.equals(f.getName())));
        for (int i = 0; i < unzip.fileAdapter.getData().size(); i++) {
            if (name.equals(unzip.fileAdapter.getItem(i).getName())) {
                // Passing the row's position straight to the listener needs no laid-out row view.
                unzip.fileAdapter.getOnItemClickListener().onItemClick(unzip.fileAdapter, unzip.fileRecycler, i);
                return;
            }
        }
    }
}
