package cn.misatix.file.manager.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.misatix.file.manager.wifi.service.CoreService;
import cn.misatix.file.manager.wifi.utils.NetUtils;

/**
 * 接收 CoreService 的 "lyy" 广播，更新 WifiImportActivity 的状态和地址
 */
public class MybroadcastReceiver extends BroadcastReceiver {
    private final WifiImportActivity activity;

    public MybroadcastReceiver(WifiImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status extra reads as 0.
        int status = intent.getIntExtra(CoreService.EXTRA_STATUS, 0);
        if (status == CoreService.STATUS_STARTED) {
            activity.serverRunning = true;
            activity.setAddressText("http://" + NetUtils.getLocalIPAddress() + ":" + CoreService.port + "/");
        } else if (status == CoreService.STATUS_STOPPED) {
            // The address text is left as it was.
            activity.serverRunning = false;
        } else if (status == CoreService.STATUS_ERROR) {
            activity.serverRunning = false;
            // If the "message" extra is absent, getStringExtra gives null and the text ends in
            // "null".
            activity.setAddressText("服务器启动失败：" + intent.getStringExtra("message"));
        }
    }
}
