/*
 * Drives PhotoRecoverListNewActivity under Robolectric with native graphics, so Bitmap produces
 * real JPEG bytes that a scan can find. Each list test writes its own files under the shadow
 * external storage, grants all-files access through the AppOpsManager shadow, and builds the
 * activity from buildBundle extras. The shared waitFor helper then pumps the main looper until the
 * background scan's results reach the views. The first test runs in a fixed order: count,
 * empty-selection toast, select-all, then a recover tap with no visible outcome. The second checks
 * that a destroyed list ignores a later LoginEvent, and the third drives
 * ImageRecoverAnim2Adapter's cell reuse directly.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.event.RxBus;
import app.util3.ToastUtils;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.misatix.file.manager.widget.FileManagerOpView;
import constant.EncryptedDirs;

/**
 * The photo recovery list as the recovery menu opens it (buildBundle): it scans the given folder,
 * shows the count of photos found (plain files and one inside a cache file), refuses to recover
 * with nothing selected, and for a user without VIP the recover button does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRecoverListNewActivityTest {

    /**
     * Polls for up to 30 seconds. Each round idles the paused main looper so work posted by the
     * scan threads runs, then sleeps 50 ms so those threads get real time. The final assertTrue
     * fails the test on timeout instead of letting it hang.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void scanListsPhotosAndRecoverStaysBehindVip() throws Exception {
        // Fills all 128×96 pixels with opaque colours from a fixed seed, so every run yields
        // identical JPEG bytes that are not those of a flat single-colour image.
        Bitmap bitmap = Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888);
        Random random = new Random(2);
        for (int x = 0; x < 128; x++) {
            for (int y = 0; y < 96; y++) bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/old");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            out.write(jpeg.toByteArray());
        }
        // A second copy of the same JPEG sits behind 512 zero bytes in a file with no image
        // extension. The scan has to find it by content, which is why the expected count is 2
        // rather than 1.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "thumbcache.1"))) {
            out.write(new byte[512]);
            out.write(jpeg.toByteArray());
        }
        Application app = RuntimeEnvironment.getApplication();
        // All-files access granted, as the user does in the system settings (op 92).
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // Only dir is passed as a scan root, so nothing else on the shadow storage can add to the
        // count.
        Intent intent = new Intent(app, PhotoRecoverListNewActivity.class).putExtras(
                PhotoRecoverListNewActivity.buildBundle(Collections.singletonList(dir.getPath()), "照片恢复", 0, false, true, 0, 1));
        PhotoRecoverListNewActivity activity = Robolectric.buildActivity(PhotoRecoverListNewActivity.class, intent).setup().get();
        // "2" is one for a.jpg plus one for the JPEG inside thumbcache.1.
        waitFor(() -> "2".equals(((TextView) activity.findViewById(R.id.tv_picNum)).getText().toString()));

        // Nothing is selected yet, so recover must end in a toast. Its text is read from
        // ToastUtils.mMessageView rather than from the shadow toast.
        activity.findViewById(R.id.ll_recover).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先选中需要导出的照片", ToastUtils.mMessageView.getText().toString());

        Thread.sleep(400); // clicks closer than 300 ms apart are dropped as repeats
        // tv_right_two selects everything found, so tv_selec_num must read "(2)", one per photo.
        activity.findViewById(R.id.tv_right_two).performClick();
        waitFor(() -> "(2)".equals(((TextView) activity.findViewById(R.id.tv_selec_num)).getText().toString()));
        // The scan ends (and its summary dialog shows) before the recover tap, so its last state
        // can't reach the check below or the next test.
        waitFor(() -> !ImageScanDataDao.getInstance(app).isScanning());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        // Counts what the save folder already holds, so the check after the tap compares against
        // that number instead of assuming an empty folder. A null from listFiles, as for a missing
        // folder, counts as 0.
        File[] before = new File(EncryptedDirs.SAVE_DIR).listFiles();
        int savedBefore = before == null ? 0 : before.length;
        // Keeps this tap well past the repeat window since the select-all tap, so the click is not
        // dropped and really reaches the recover path.
        Thread.sleep(600);
        activity.findViewById(R.id.ll_recover).performClick();
        // Gives any dialog or copy time to be posted before the checks. Since the reset above, a
        // confirmation would be the latest dialog.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Without VIP the recover path stops at the code's VIP check: no confirmation, no copies.
        assertEquals(null, ShadowDialog.getLatestDialog());
        File[] saved = new File(EncryptedDirs.SAVE_DIR).listFiles();
        assertEquals(savedBefore, saved == null ? 0 : saved.length);
    }

    @Test
    public void aClosedListNoLongerFollowsSignIns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty folder keeps the scan short; this test only needs the activity set up and idle.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/none");
        dir.mkdirs();
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent intent = new Intent(app, PhotoRecoverListNewActivity.class).putExtras(
                PhotoRecoverListNewActivity.buildBundle(Collections.singletonList(dir.getPath()), "照片恢复", 0, false, true, 0, 1));
        ActivityController<PhotoRecoverListNewActivity> controller = Robolectric.buildActivity(PhotoRecoverListNewActivity.class, intent).setup();
        // The scan state lives in the shared ImageScanDataDao instance, so the test waits for it
        // to end before tearing the activity down.
        waitFor(() -> !ImageScanDataDao.getInstance(app).isScanning());
        FileManagerOpView opView = controller.get().findViewById(R.id.fileManagerOpView);
        // The activity is destroyed first and the badge is then forced visible by hand. After the
        // event is posted and the looper idled, the badge must still be VISIBLE, so any handler
        // still subscribed that changes it fails the test.
        controller.pause().stop().destroy();
        opView.vipBadge.setVisibility(View.VISIBLE);
        RxBus.getInstance().post(new LoginEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, opView.vipBadge.getVisibility());
    }

    @Test
    public void aCellReusedForACachedPhotoDropsItsPendingGlideLoad() {
        // A bare AppCompatActivity serves only as a context. The adapter is driven without a
        // RecyclerView, by calling onCreateViewHolder and convert directly.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        ImageRecoverAnim2Adapter adapter = new ImageRecoverAnim2Adapter(activity);
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        ImageInfo photo = new ImageInfo();
        photo.setImgPath(new File(Environment.getExternalStorageDirectory(), "Pictures/a.jpg").getPath());
        adapter.convert(holder, photo);
        // Rebinds the same holder to an IMAGECACHE entry, the way a recycled cell is reused. The
        // path differs from the first one only by the .cache suffix.
        ImageInfo cached = new ImageInfo();
        cached.setImgPath(photo.getImgPath() + ".cache");
        cached.setImageType(ImageType.IMAGECACHE);
        adapter.convert(holder, cached);
        // The photo's load still waits for the cell's size; it must not land over the cached one.
        assertNull(holder.getView(R.id.my_image_view).getTag(R.id.glide_custom_view_target_tag));
    }
}
