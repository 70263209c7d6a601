package cn.misatix.file.manager.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.config4.PathConstants;
import app.event.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;

/**
 * The zip tab: its first page lists the zip output folder, and a finished zip (the event the zip
 * screen posts) makes it list the new archive.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipPageV2FragmentTest {

    @Test
    public void aFinishedZipShowsUpInTheZipList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
        FileManagerActivity host = controller.get();
        ZipPageV2Fragment page = ZipPageV2Fragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> page.zipListFragment.fileAdapter != null);

        File made = new File(PathConstants.ZIP_DIR, "made.zip");
        made.getParentFile().mkdirs();
        Files.write(made.toPath(), new byte[]{'P', 'K', 5, 6});
        RxBus.getInstance().post(new ZipListUpdataEvent());

        await(() -> {
            for (FileBean bean : page.zipListFragment.fileAdapter.getData()) {
                if (bean.getPath().endsWith("/made.zip")) {
                    return true;
                }
            }
            return false;
        });
        controller.destroy();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
