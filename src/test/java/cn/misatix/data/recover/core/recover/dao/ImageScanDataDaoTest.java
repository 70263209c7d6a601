/*
 * Runs ImageScanDataDao on folders under the emulated storage using real encoded images; the
 * NATIVE graphics mode lets Bitmap.compress produce actual JPEG and PNG bytes. image builds those
 * bytes, write joins byte arrays into one file, and scan observes the DAO's LiveData, starts it
 * and pumps the main looper. Each test makes a new DAO with createInstance, limits it with
 * setStoragePaths to the test's parent folder, scans, then reads getImages.
 */
package cn.misatix.data.recover.core.recover.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util2.FileCopyUtils;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;

/**
 * The photo scan engine on a folder the test fills: a JPEG and a PNG are found by extension, a
 * header-only JPEG without extension by its bytes, a JPEG embedded in an app cache file ("*.0") is
 * carved out at its offset, and too small or non-image files are left out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScanDataDaoTest {

    /**
     * 128x96 pixels colored from a Random seeded with 1, so the bytes are the same on every run;
     * alpha is forced to 0xFF, so every pixel is opaque.
     */
    static byte[] image(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 128; x++) {
            for (int y = 0; y < 96; y++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; PNG ignores the quality value.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the arrays back to back into one file, e.g. 1000 + jpeg + 300 bytes for the cache
     * file below.
     */
    static void write(File file, byte[]... parts) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte[] part : parts) out.write(part);
        }
    }

    static List<ImageScan.ImageScanState> scan(ImageScanDataDao dao) throws Exception {
        // Records every state the LiveData delivers, in delivery order.
        List<ImageScan.ImageScanState> states = Collections.synchronizedList(new ArrayList<>());
        dao.getScanLiveData().observeForever(scan -> states.add(scan.getImageScanState()));
        dao.startScan();
        // Polls until END_SCAN or 20000 ms. Each turn idles the main looper so posted LiveData
        // updates are delivered. On a timeout the states are returned anyway, so callers check for
        // END_SCAN themselves.
        long end = System.currentTimeMillis() + 20000;
        while (!states.contains(ImageScan.ImageScanState.END_SCAN) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return states;
    }

    @Test
    public void scanFindsImagesByExtensionHeaderAndInsideCacheFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM_old/pics");
        dir.mkdirs();
        byte[] jpeg = image(Bitmap.CompressFormat.JPEG);
        byte[] png = image(Bitmap.CompressFormat.PNG);
        write(new File(dir, "a.jpg"), jpeg);
        write(new File(dir, "b.png"), png);
        write(new File(dir, "noext"), jpeg);
        write(new File(dir, "notes.txt"), new byte[8000]);
        // tiny.jpg is only 4 bytes and must be absent from the result below.
        write(new File(dir, "tiny.jpg"), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});
        File cache = new File(dir, "imgcache.0");
        // The JPEG starts after 1000 filler bytes and is followed by 300 more, so the expected
        // head index is 1000.
        write(cache, new byte[1000], jpeg, new byte[300]);

        ImageScanDataDao dao = ImageScanDataDao.createInstance(RuntimeEnvironment.getApplication());
        // The root given is DCIM_old, the parent, so pics is reached by walking down into it.
        dao.setStoragePaths(Collections.singletonList(dir.getParent()));
        List<ImageScan.ImageScanState> states = scan(dao);
        assertTrue(states.toString(), states.contains(ImageScan.ImageScanState.END_SCAN));

        List<String> names = new ArrayList<>();
        ImageInfo carved = null;
        for (ImageInfo info : dao.getImages()) {
            // Each find becomes name:type:suffix. Sorting them lets one string compare check all
            // four finds and also that notes.txt and tiny.jpg are missing.
            names.add(new File(info.getImgPath()).getName() + ":" + info.getImageType() + ":" + info.getImageSuffix());
            // Keeps the single IMAGECACHE entry for the offset and copy checks.
            if (info.getImageType() == ImageType.IMAGECACHE) carved = info;
        }
        Collections.sort(names);
        assertEquals("[a.jpg:IMAGE:JPEG, b.png:IMAGE:PNG, imgcache.0:IMAGECACHE:JPEG, noext:IMAGE:JPEG]", names.toString());
        assertEquals(1000, carved.getHeadIndex());
        // The size matches the 128x96 bitmap, so the bytes at the carved offset decode as that
        // image.
        assertEquals(128, carved.getImgWidth());
        assertEquals(96, carved.getImgHeight());

        // Recovering the carved entry writes its byte range out as a file of its own.
        File out = new File(dir.getParent(), "out/carved.jpg");
        // copyImageCache writes the carved byte range out to the given path and reports success
        // with true.
        assertTrue(FileCopyUtils.copyImageCache(carved, out.getPath()));
        byte[] recovered = Files.readAllBytes(out.toPath());
        byte[] head = new byte[jpeg.length];
        // Only the first jpeg.length bytes are compared, so the check holds whether or not the
        // copy also takes the trailing filler.
        System.arraycopy(recovered, 0, head, 0, jpeg.length);
        assertArrayEquals(jpeg, head);
        assertEquals(ImageSuffix.JPEG.getFileSuffix(), ".jpg");
    }

    @Test
    public void minimumSizeAndSourceExclusionsLeaveFilesOut() throws Exception {
        // Two sibling folders under one root; the scan skips only the folder whose name is in
        // excludedNames.
        File dir = new File(Environment.getExternalStorageDirectory(), "scan2/keep");
        File skipped = new File(Environment.getExternalStorageDirectory(), "scan2/tencent_skip");
        dir.mkdirs();
        skipped.mkdirs();
        byte[] jpeg = image(Bitmap.CompressFormat.JPEG);
        write(new File(dir, "a.jpg"), jpeg);
        write(new File(skipped, "b.jpg"), jpeg);

        Application app = RuntimeEnvironment.getApplication();
        ImageScanDataDao dao = ImageScanDataDao.createInstance(app);
        dao.setStoragePaths(Collections.singletonList(dir.getParent()));
        // The field is set after createInstance and before the scan starts.
        dao.excludedNames = Collections.singletonList("tencent_skip");
        scan(dao);
        assertEquals(1, dao.getImages().size());
        assertEquals("a.jpg", new File(dao.getImages().get(0).getImgPath()).getName());

        // Emptying the results makes the second count stand alone. A minimum of jpeg.length + 1
        // bytes is one byte above a.jpg's size, so a.jpg is left out.
        dao.clearImages();
        dao.setMinFileSize(jpeg.length + 1);
        scan(dao);
        assertEquals(0, dao.getImages().size());
    }
}
