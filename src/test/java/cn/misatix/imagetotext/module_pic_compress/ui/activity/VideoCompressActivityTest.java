/*
 * Builds a small MP4 with jcodec, registers its bitrate with Robolectric's metadata retriever,
 * sets config prefs, and opens VideoCompressActivity with its buildArguments extras. The activity
 * must choose half the width and the source frame rate as targets. After start, the test polls for
 * SingleResultActivity and reads the output with VideoInfoUtils. It checks a 48 by 32 size, a 10
 * fps rate and a smaller file, and that the free-use counter in ConfigPrefs has reached one.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;

import app.config2.ConfigPrefs;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import videoinfo.VideoInfoUtils;
import videoinfo.VideoSource;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressActivityTest {

    /** A 96x64 clip of 20 frames at 10 fps: a bright square moving over a gradient. */
    private File makeVideo() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        SequenceEncoder encoder = SequenceEncoder.createWithFps(NIOUtils.writableChannel(file), Rational.R(10, 1));
        for (int n = 0; n < 20; n++) {
            Picture picture = Picture.create(96, 64, ColorSpace.RGB);
            byte[][] planes = picture.getData();
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 96; x++) {
                    // Frame n holds the square at x from 3n to 3n+19 and y from 20 to 39, so by
                    // frame 19 it spans x 57 to 76, still inside the 96-pixel width.
                    boolean square = x >= n * 3 && x < n * 3 + 20 && y >= 20 && y < 40;
                    // Outside the square the value is (x + y) - 128, running from -128 at the
                    // top-left to 30 at the bottom-right, where x + y reaches 158; the square
                    // itself is a flat 100.
                    byte value = (byte) (square ? 100 : (x + y) - 128);
                    // The same value goes into all three interleaved RGB bytes of the pixel, so
                    // each frame is grey.
                    for (int c = 0; c < 3; c++) planes[0][(y * 96 + x) * 3 + c] = value;
                }
            }
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    @Test
    public void aiModeHalvesTheVideoAndOpensTheResultScreen() throws Exception {
        File video = makeVideo();
        // The shadow retriever returns only metadata added for a path, so the bitrate is
        // registered here as the file's size in bits.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(video.length() * 8));
        // As the server's config leaves them: not in review mode, no rating pop-up.
        ConfigPrefs.putPref("check_mode", 0);
        ConfigPrefs.putPref("comment_config", "{\"function_praise_close\":0,\"function_praise_config\":{\"launch_app_config\":{\"min_num\":3},\"location_config\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCompressActivity.class)
                .putExtras(VideoCompressActivity.buildArguments(video.getPath()));
        VideoCompressActivity activity = Robolectric.buildActivity(VideoCompressActivity.class, intent).setup().get();
        // Worked: the 96-pixel source width halved gives 48, and 10 is the clip's own frame rate.
        assertEquals(48, activity.targetWidth);
        assertEquals(10, activity.targetFrameRate);

        activity.findViewById(R.id.mStartCompressTv).performClick();
        Intent next = null;
        // Up to 400 passes of 50 ms, about 20 seconds, each draining the main looper before
        // looking for a started activity.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SingleResultActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CompressResult> results = next.getExtras().getParcelableArrayList("SINGLE_RESULT_KEY");
        File out = new File(results.get(0).getResultPath());
        VideoSource source = new VideoSource.FileSource(out.getPath());
        assertEquals(48, (int) VideoInfoUtils.getSize(source).first);
        // The height is halved as well, 64 to 32, keeping the source's 3:2 shape.
        assertEquals(32, (int) VideoInfoUtils.getSize(source).second);
        assertEquals(10, VideoInfoUtils.getFrameRate(source));
        assertTrue(out.length() < video.length());
        // One free use is counted.
        assertEquals(1, (int) ConfigPrefs.getPref("local_compress_video_num", 0));
    }
}
