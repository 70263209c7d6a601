/*
 * Checks that the settings screen's values reach the scanners. Edits to the picture size field are
 * read back at once through SettingsReader and the image DAO singleton. An audio format choice and
 * videoSwitch are followed by a full audio scan opened from the main screen. The second test
 * changes stored settings, so its finally block puts the switch, the format and the file DAO
 * instance back.
 */
package cn.misatix.data.recover.core.mvp.ui.recover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInWait.settle;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.recover2.RecoverListNavigator;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.reccover.RecoverListSetup;
import cn.misatix.data.recover.core.mvp.reccover.aduio.AudioRecoverListNewActivity;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.viewmodel.ImageScanViewModel;
import server.AppServer;
import y3.SettingsReader;
import y3.SettingsWriter;

/**
 * The scan settings screen: the minimum picture size typed in KB is stored and pushed to the
 * photo scanner in bytes; the stored value is what the next photo scan starts with. The audio
 * format and the gallery switch are what the next audio scan lists.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverSettingActivityTest {

    @Test
    public void minimumPictureSizeIsStoredAndReadBackByTheScanner() {
        Application app = RuntimeEnvironment.getApplication();
        RecoverSettingActivity activity = Robolectric.buildActivity(RecoverSettingActivity.class).setup().get();
        // A new install shows 0, the value that means no minimum.
        assertEquals("0", activity.picSizeEdit.getText().toString());

        // No save button is pressed, so the screen stores the value on each change of the text.
        activity.picSizeEdit.setText("20");
        // Stored in KB as typed (20) but pushed to the scanner in bytes: 20 * 1024 = 20480.
        assertEquals(20L, SettingsReader.getPicMinSize());
        assertEquals(20 * 1024, ImageScanDataDao.getInstance(app).minFileSize.get());

        // Not a number: the scanner falls back to no minimum.
        activity.picSizeEdit.setText("x");
        assertEquals(0L, ImageScanDataDao.getInstance(app).minFileSize.get());

        // 7 is stored, then the DAO's minimum is zeroed by hand, so the 7 * 1024 = 7168 seen after
        // prepare can only come from prepare reading the stored setting.
        activity.picSizeEdit.setText("7");
        ImageScanDataDao.getInstance(app).setMinFileSize(0);
        new ImageScanViewModel(app).prepare();
        assertEquals(7 * 1024, ImageScanDataDao.getInstance(app).minFileSize.get());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the given string, or null if none does.
     */
    static View itemWithText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so a styled text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = itemWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The audio format picked in the menu and the gallery switch are what the next audio scan
     * reads: only .wav files are listed, the one in DCIM included.
     */
    @Test
    public void audioFormatAndGallerySwitchAreReadBackByTheAudioScan() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music/keep");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        music.mkdirs();
        camera.mkdirs();
        // Each file is 40 KB with only its first byte set; all three get the same bytes, so they
        // differ only in extension and folder.
        byte[] sound = new byte[40 * 1024];
        sound[0] = 'R';
        Files.write(new File(music, "a.mp3").toPath(), sound);
        Files.write(new File(music, "b.wav").toPath(), sound);
        // With a.mp3, b.wav and c.wav under DCIM, the expected result of b.wav and c.wav pins down
        // both the format filter and the effect of the switch.
        Files.write(new File(camera, "c.wav").toPath(), sound);
        RecoverSettingActivity settings = Robolectric.buildActivity(RecoverSettingActivity.class).setup().get();
        try {
            settings.videoSwitch.setChecked(true);
            settings.findViewById(R.id.ll_audio_format).performClick();
            ((View) itemWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wav").getParent()).performClick();

            RecoverListSetup.grantStorageAndFreshScan();
            AppServer.startLocal();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecoverListNavigator.openAudioAllList(main, "音频", 1);
            AudioRecoverListNewActivity list = Robolectric.buildActivity(AudioRecoverListNewActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            // Waits for a count of 2 in the title, so both files are listed before the adapter is
            // read.
            settle(() -> "音频(2)".equals(((TextView) list.findViewById(R.id.tv_title_two)).getText().toString()));
            List<String> names = new ArrayList<>();
            for (FileSelectBean bean : list.fileAdapter.getData()) names.add(bean.getFile().getName());
            // Sorted so the check does not depend on the order in which the scan adds files.
            Collections.sort(names);
            assertEquals("[b.wav, c.wav]", names.toString());
            list.scanViewModel.stopScan();
        } finally {
            // Puts back the values the other tests start from: switch off, the format written back
            // to its stored key, and the file DAO instance cleared.
            settings.videoSwitch.setChecked(false);
            SettingsWriter.put("scanner_audio_format", "全部");
            FileScanDataDao.instance = null;
        }
    }
}
