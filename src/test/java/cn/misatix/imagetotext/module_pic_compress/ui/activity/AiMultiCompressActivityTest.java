/*
 * Tests AiMultiCompressActivity, the photo compress screen, in each of its modes. open() builds
 * the screen from a list of photo paths and photo() writes a patterned JPEG into the temporary
 * folder. A test picks a mode, starts compression either directly through startCompress or through
 * the start button and its hint dialog, waits until BitchResultActivity is started, then reads the
 * CompressResult list from its extras and decodes only the bounds of each output. Error cases
 * instead read the custom toast's text and check that nothing was started. Tests that set
 * comment_config to PLAIN_COMMENT_CONFIG do so before the screen is built.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInWait.settle;
import static server.TestStart.startApp;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.config.AppConfig;
import app.config4.PathConstants;
import app.config7.ConfigHelper;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivityMarketingTest;
import cn.daltaro.zld.compression.unzip.ui.main.fragment.MainPageV2Fragment;
import cn.misatix.data.recover.core.mvp.reccover.RecoverListSetup;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import server.AppServer;
import server.StandInWait;

/**
 * NATIVE graphics mode runs real bitmap decoding and JPEG encoding, so the sizes and byte counts
 * the tests check are real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiMultiCompressActivityTest {
    /** As the server's config leaves it: no rating pop-up. */
    static final String PLAIN_COMMENT_CONFIG = "{\"function_praise_close\":0,\"function_praise_config\":{\"launch_app_config\":{\"min_num\":3},\"location_config\":[]}}";

    /**
     * The rule gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The photos keep the given order in the screen's list; the removal test relies on position 0
     * being the first photo passed.
     */
    private AiMultiCompressActivity open(File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) paths.add(photo.getPath());
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(AiMultiCompressActivity.EXTRA_PHOTO_INFO, paths);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiMultiCompressActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(AiMultiCompressActivity.class, intent).setup().get();
    }

    /**
     * The pixel value is (x*7) XOR ((y*13)*0x10101), since * binds tighter than ^; at x=1, y=1 it
     * is 0x0D0D0D XOR 7 = 0x0D0D0A. The varied pattern gives the JPEG detail to compress. newFile
     * fails if the name already exists in the folder.
     */
    private File photo(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, (x * 7) ^ (y * 13) * 0x10101);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void theHomeTileCompressesAPickedPhotoOnTheServersOwnConfig() throws Exception {
        // The program's start against the stand-in's defaults (its comment_config, no praise
        // prompt): no config is set here.
        startApp();
        ConfigHelper.putPref("is_agree_privacy", true);
        RecoverListSetup.grantStorageAndFreshScan();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = MainActivityMarketingTest.startFromTheSplash().get();
        // Waits until the comment config has been loaded from the server, so no rating prompt
        // setup is still pending when the tile is tapped.
        settle(() -> AppConfig.getCommentConfig() != null);
        // The handler is called directly instead of through a view click, bypassing any click
        // guard on the tab bar.
        main.onViewClicked(main.findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_tab_home));
        settle(() -> main.fileFragment.mainPageFragment != null && main.fileFragment.mainPageFragment.getView() != null);
        MainPageV2Fragment home = main.fileFragment.mainPageFragment;
        // The picker ignores a call within 600 ms of the clock's start, as it does a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.onViewClicked(home.getView().findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_container_compress_pic));
        // The picker intent is taken so a result can be delivered for it below.
        Intent picker = shadowOf(main).getNextStartedActivity();
        File picked = photo("home.jpg", 200, 100);
        LocalMedia media = LocalMedia.generateLocalMedia(picked.getPath(), "image/jpeg");
        media.setRealPath(picked.getPath());
        // Delivers RESULT_OK with the picked media to MainActivity as if the picker had returned;
        // MainActivity then starts the compress screen, whose intent is built on the next line.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        AiMultiCompressActivity activity = Robolectric.buildActivity(AiMultiCompressActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.mDengBiCompressRb).performClick();
        activity.findViewById(R.id.mStartCompressTv).performClick();
        // the hint dialog's "compress"
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BitchResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void equalRatioHalvesBothPhotosAndOpensTheResultScreen() throws Exception {
        ConfigHelper.putPref("comment_config", PLAIN_COMMENT_CONFIG);
        AiMultiCompressActivity activity = open(photo("a.jpg", 200, 100), photo("b.jpg", 120, 80));
        activity.findViewById(R.id.mDengBiCompressRb).performClick();
        // Called directly, skipping the start button and its hint dialog that the home-tile test
        // clicks through.
        activity.startCompress();

        Intent next = null;
        // Polls up to 200 times 50 ms, about 10 s, idling the main looper each time;
        // getNextStartedActivity consumes the intent it returns.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(BitchResultActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CompressResult> results = next.getExtras().getParcelableArrayList(BitchResultActivity.compressedResultKey);
        assertEquals(2, results.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(results.get(0).getResultPath(), options);
        // The first photo, 200 by 100, halved gives 100 by 50.
        assertEquals(100, options.outWidth);
        assertEquals(50, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);
        // The outputs go into a folder whose name starts with the prefix checked here.
        assertTrue(new File(results.get(1).getResultPath()).getParentFile().getName().startsWith("图片压缩"));
    }

    @Test
    public void twoPhotosOfOneNameFromTwoFoldersKeepTwoResults() throws Exception {
        ConfigHelper.putPref("comment_config", PLAIN_COMMENT_CONFIG);
        // The sub folders are made first so "x/a.jpg" and "y/a.jpg" have parents to be created in.
        folder.newFolder("x");
        folder.newFolder("y");
        AiMultiCompressActivity activity = open(photo("x/a.jpg", 200, 100), photo("y/a.jpg", 120, 80));
        activity.findViewById(R.id.mDengBiCompressRb).performClick();
        activity.startCompress();

        StandInWait.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ArrayList<CompressResult> results = shadowOf(activity).getNextStartedActivity().getExtras().getParcelableArrayList(BitchResultActivity.compressedResultKey);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same options object is reused: the second decode overwrites outWidth. 100 is 200
        // halved and 60 is 120 halved, so two distinct outputs exist although both sources are
        // named a.jpg.
        BitmapFactory.decodeFile(results.get(0).getResultPath(), options);
        assertEquals(100, options.outWidth);
        BitmapFactory.decodeFile(results.get(1).getResultPath(), options);
        assertEquals(60, options.outWidth);
    }

    @Test
    public void aFileSizeTargetOnAWidePhotoIsMetHereByLoweringTheQuality() throws Exception {
        ConfigHelper.putPref("comment_config", PLAIN_COMMENT_CONFIG);
        File source = photo("e.jpg", 1100, 300);
        AiMultiCompressActivity activity = open(source);
        // 1024 pixels wide or more: no server; 13 KB is met only at the lowest quality.
        ((EditText) activity.findViewById(R.id.et_size)).setText("13");
        // Called directly, so no hint dialog comes up.
        activity.startCompress();

        StandInWait.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitchResultActivity.class.getName(), next.getComponent().getClassName());
        File out = new File(((CompressResult) next.getExtras().getParcelableArrayList(BitchResultActivity.compressedResultKey).get(0)).getResultPath());
        // Named as the screen's name field says, in the compress list's folder.
        String name = activity.nameText.getText().toString();
        // The output file is the name field's text plus ".jpg" in INTERNAL_PHOTO_COMPRESS_DIR.
        assertEquals(new File(PathConstants.INTERNAL_PHOTO_COMPRESS_DIR, name + ".jpg"), out);
        // 13 * 1024 = 13312 bytes.
        assertTrue(out.length() < 13 * 1024);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        // Width and height are unchanged, so the target was reached through quality alone.
        assertEquals(1100, options.outWidth);
        assertEquals(300, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void aiModeNeverHandsBackAPhotoLargerThanItsSource() throws Exception {
        ConfigHelper.putPref("comment_config", PLAIN_COMMENT_CONFIG);
        // Saved at a lower quality than the 90 AI mode encodes at.
        File source = folder.newFile("g.jpg");
        // The 300 by 200 photo is decoded and written again at quality 25, so the source is
        // smaller than an encode at a higher quality would be.
        try (FileOutputStream stream = new FileOutputStream(source)) {
            BitmapFactory.decodeFile(photo("h.jpg", 300, 200).getPath()).compress(Bitmap.CompressFormat.JPEG, 25, stream);
        }
        AiMultiCompressActivity activity = open(source);
        activity.findViewById(R.id.mAICompressRb).performClick();
        activity.startCompress();

        StandInWait.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        File out = new File(((CompressResult) next.getExtras().getParcelableArrayList(BitchResultActivity.compressedResultKey).get(0)).getResultPath());
        // Equal size is accepted, so handing back the source's size passes.
        assertTrue(out.length() <= source.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals(300, options.outWidth);
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void aPictureThatDoesNotDecodeStopsTheWholeBatch() throws Exception {
        // Text bytes, not an image, placed second so one valid photo comes before it in the batch.
        File broken = folder.newFile("broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        AiMultiCompressActivity activity = open(photo("f.jpg", 60, 40), broken);
        activity.startCompress();

        StandInWait.settle(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view; its message is read from tv_content.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content);
        assertEquals("压缩失败：图像文件损坏或不存在", toast.getText().toString());
        // getNextStartedActivity returns null when nothing was started, so no result screen opened
        // for the half-done batch.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPixelSizeOfZeroIsRefusedBeforeAnythingStarts() throws Exception {
        AiMultiCompressActivity activity = open(photo("c.jpg", 60, 40));
        activity.findViewById(R.id.mCustomSizeCompressRb).performClick();
        ((EditText) activity.findViewById(R.id.mWidthInputEt)).setText("0");
        activity.findViewById(R.id.mStartCompressTv).performClick();
        // Runs the posted work so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content);
        assertEquals("请输入正确的尺寸", toast.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pixelSizeAfterTheFirstPhotoIsRemovedStartsFromTheOthersSize() throws Exception {
        AiMultiCompressActivity activity = open(photo("i.jpg", 200, 100), photo("j.jpg", 120, 80));
        // Clicking the close icon of the row at position 0 removes i.jpg, 200 by 100, leaving
        // j.jpg.
        activity.photoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mCloseIv).performClick();
        activity.findViewById(R.id.mCustomSizeCompressRb).performClick();

        // The custom-size fields are filled from the remaining photo's 120 by 80.
        assertEquals("120", ((EditText) activity.findViewById(R.id.mWidthInputEt)).getText().toString());
        assertEquals("80", ((EditText) activity.findViewById(R.id.mHeightInputEt)).getText().toString());
    }

    @Test
    public void aFileSizeTargetOnASmallPhotoIsMetByTheServersCompress() throws Exception {
        // Starts the local test server and applies its free-quota config, so this compress may go
        // to the server.
        AiBitchCompressActivityTest.serveFreeQuota();
        // As Android does for the download service the manifest declares, once it is bound.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        File source = photo("d.jpg", 300, 200);
        AiMultiCompressActivity activity = open(source);
        // One photo opens in file-size mode; 8 KB is below what it weighs.
        ((EditText) activity.findViewById(R.id.et_size)).setText("8");
        activity.findViewById(R.id.mStartCompressTv).performClick();
        // The start button opens the hint dialog; its right button confirms.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();

        StandInWait.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitchResultActivity.class.getName(), next.getComponent().getClassName());
        File out = new File(((CompressResult) next.getExtras().getParcelableArrayList(BitchResultActivity.compressedResultKey).get(0)).getResultPath());
        // 8 * 1024 = 8192 bytes: the source is heavier than the target and the output lighter.
        assertTrue(source.length() > 8 * 1024);
        assertTrue(out.length() < 8 * 1024);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals(300, options.outWidth);
        assertEquals("image/jpeg", options.outMimeType);
        // The bytes are the stand-in server's answer, downloaded from its storage.
        byte[] bytes = Files.readAllBytes(out.toPath());
        // Files the server stored as its compress answers; one of them must equal the output byte
        // for byte, showing the output was downloaded rather than made on the device.
        File[] answers = new File(AppServer.local.uploadDir, "uploads/compressed").listFiles();
        assertTrue(Arrays.stream(answers).anyMatch(f -> {
            try {
                return Arrays.equals(Files.readAllBytes(f.toPath()), bytes);
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
