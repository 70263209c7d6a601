package cn.daltaro.zld.compression.unzip.app;

import android.app.Application;
import android.content.Context;

import app.config2.ConfigPrefs;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.util3.ChannelUtils;
import com.umeng.socialize.PlatformConfig;
import cn.daltaro.zld.zip.zipcommonlib.oaid.DeviceInfoCollect;

/**
 * 应用入口：保存实例，初始化框架与偏好设置；隐私协议同意后由 initSdks 初始化各 SDK。
 */
public class App extends Application {
    public static App appInstance;

    public static App getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        AppHolder.init(this);
        AppHolder.setChannel(ChannelUtils.getChannel(this));
        ConfigHelper.init();
        ConfigPrefs.init();
        // The device ids that every request's common parameters carry.
        DeviceInfoCollect.Companion.preInit(this);
        // WelActivity calls initSdks only when the terms are agreed on this launch; after an
        // earlier agreement the SDKs start here.
        if (getSharedPreferences("sp_common_name", Context.MODE_PRIVATE).getBoolean("is_agree_privacy", false)) {
            initSdks();
        }
    }

    /**
     * 同意隐私协议后初始化 SDK
     */
    public void initSdks() {
        // The WeChat app id that the pay screens read (the one WXPayEntryActivity registers).
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "");
        // 激活上报
        DeviceInfoCollect.Companion.markInitialized();
        DeviceInfoCollect.Companion.onLaunchActivation();
    }
}
