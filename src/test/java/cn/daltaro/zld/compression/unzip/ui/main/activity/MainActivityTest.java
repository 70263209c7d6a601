package cn.daltaro.zld.compression.unzip.ui.main.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.util3.AppHelper;
import cn.daltaro.zld.compression.unzip.R;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void backOnTheUnzipTabAsksBeforeLeavingTheApp() throws Exception {
        AppHolder.application = null;
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppServer.startLocal();
        ConfigHelper.putPref("is_agree_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(400); // back within 300 ms of a resume is dropped
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHelper.exitDialog.isAdded());
        assertFalse(main.isFinishing());

        AppHelper.exitDialog.getDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
