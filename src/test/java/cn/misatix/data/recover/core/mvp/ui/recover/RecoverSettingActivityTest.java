package cn.misatix.data.recover.core.mvp.ui.recover;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.viewmodel.ImageScanViewModel;
import y3.SettingsReader;

/**
 * The scan settings screen: the minimum picture size typed in KB is stored and pushed to the
 * photo scanner in bytes; the stored value is what the next photo scan starts with.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverSettingActivityTest {

    @Test
    public void minimumPictureSizeIsStoredAndReadBackByTheScanner() {
        Application app = RuntimeEnvironment.getApplication();
        RecoverSettingActivity activity = Robolectric.buildActivity(RecoverSettingActivity.class).setup().get();
        assertEquals("0", activity.picSizeEdit.getText().toString());

        activity.picSizeEdit.setText("20");
        assertEquals(20L, SettingsReader.getPicMinSize());
        assertEquals(20 * 1024, ImageScanDataDao.getInstance(app).minFileSize.get());

        // Not a number: the scanner falls back to no minimum.
        activity.picSizeEdit.setText("x");
        assertEquals(0L, ImageScanDataDao.getInstance(app).minFileSize.get());

        activity.picSizeEdit.setText("7");
        ImageScanDataDao.getInstance(app).setMinFileSize(0);
        new ImageScanViewModel(app).prepare();
        assertEquals(7 * 1024, ImageScanDataDao.getInstance(app).minFileSize.get());
    }
}
