package cn.misatix.data.recover.core.mvp.reccover.aduio;

import static server.StandInWait.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.recover2.RecoverListNavigator;
import app.util3.ToastUtils;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import constant.EncryptedDirs;
import cn.misatix.data.recover.core.mvp.reccover.RecoverListSetup;
import server.AppServer;

/**
 * The audio recovery list as the home page's audio entry opens it (RecoverListNavigator, no
 * server paths: the whole storage, the DCIM gallery left out): it lists the MP3, refuses to export
 * with nothing selected, and after select-all and the confirmation copies the MP3 into the media
 * output folder, next to a file of the same name that it keeps (the copy gets a time suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecoverListNewActivityTest {

    @Test
    public void scanFindsAudioAndExportCopiesTheSelection() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/lost");
        dir.mkdirs();
        byte[] mp3 = new byte[40 * 1024];
        System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFB, (byte) 0x90}, 0, mp3, 0, 13);
        mp3[500] = 9;
        Files.write(new File(dir, "song.mp3").toPath(), mp3);
        Files.write(new File(dir, "song.txt").toPath(), mp3);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Files.write(new File(camera, "voice.mp3").toPath(), mp3); // the gallery is left out by default
        RecoverListSetup.grantStorageAndFreshScan();
        AppServer.startLocal();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecoverListNavigator.openAudioAllList(main, "音频", 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AudioRecoverListNewActivity activity = Robolectric.buildActivity(AudioRecoverListNewActivity.class, intent).setup().get();
        settle(() -> "音频(1)".equals(((TextView) activity.findViewById(R.id.tv_title_two)).getText().toString()));
        assertEquals("song.mp3", activity.fileAdapter.getData().get(0).getFile().getName());

        Thread.sleep(400);
        activity.findViewById(R.id.ll_recover).performClick();
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先选中需要导出的文件", ToastUtils.mMessageView.getText().toString());

        Thread.sleep(400);
        activity.findViewById(R.id.tv_right_two).performClick();
        File kept = new File(EncryptedDirs.MEDIA_DIR, "song.mp3"); // a file of that name is already there
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[]{1, 2, 3});
        ShadowDialog.reset();
        Thread.sleep(400);
        activity.findViewById(R.id.ll_recover).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        FileFilter copies = f -> f.getName().matches("song\\d+\\.mp3") && f.length() == mp3.length;
        settle(() -> kept.getParentFile().listFiles(copies).length == 1);
        assertArrayEquals(mp3, Files.readAllBytes(kept.getParentFile().listFiles(copies)[0].toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(kept.toPath()));
        activity.scanViewModel.stopScan();
        FileScanDataDao.instance = null;
    }
}
