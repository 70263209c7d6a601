package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.core.AppHolder;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.compression.unzip.ui.my.activity.AppSetActivity;
import server.AppServer;

/**
 * The "my" tab of the main screen, signed in: the user comes from the server stand-in, without
 * VIP; the settings row opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {

    @Test
    public void theMyTabShowsTheSignedInUserAndOpensSettings() throws Exception {
        // AppHolder keeps the first Application it is given: point it at this test's.
        AppHolder.application = null;
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppServer server = AppServer.startLocal();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "5151");
        user.addProperty("user_id_authcode", "U5151");
        user.addProperty("nickname", "reader");
        server.users.put("5151", user);
        server.tokens.put("token5151", "5151");
        UserPrefs.putPref(UserPrefs.TOKEN, "token5151");
        ConfigHelper.putPref("is_agree_privacy", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(400); // the tab bar's double-click guard counts wall time (300 ms)
        main.findViewById(R.id.ll_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyPageFragment my = main.myFragment;
        settle(() -> "reader".equals(my.tvUsername.getText().toString()));
        assertTrue(my.isVisible());
        assertEquals(View.VISIBLE, my.userinfo.getVisibility());
        assertEquals(View.GONE, my.ll_login.getVisibility());
        assertEquals("uid：U5151", my.tvUid.getText().toString());
        assertEquals(View.GONE, my.ivVip.getVisibility());

        Thread.sleep(400);
        my.getView().findViewById(R.id.ll_item_set).performClick();
        assertEquals(AppSetActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
