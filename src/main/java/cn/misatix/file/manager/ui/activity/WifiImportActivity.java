/*
 * Starts a local server for importing files over WiFi and shows the address other devices can
 * open. startServer launches CoreService, registers a receiver for the "lyy" broadcast, builds the
 * address from the device's local IP and CoreService.port, and makes sure the import directory
 * exists. Tapping the address or the copy button puts that address on the clipboard. onDestroy
 * reverses both the receiver registration and the service start.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import app.util3.FilePathHelper;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.wifi.receiver.MybroadcastReceiver;
import cn.misatix.file.manager.wifi.service.CoreService;
import cn.misatix.file.manager.wifi.utils.NetUtils;

import mvp.BasePresenter;

import java.io.File;

public class WifiImportActivity extends BaseActivity implements View.OnClickListener {

    public boolean serverRunning = true;
    /**
     * Passed this activity at construction; it is registered in startServer and unregistered in
     * onDestroy.
     */
    public MybroadcastReceiver serverReceiver;
    public TextView titleView;
    public TextView addressView;

    @Override
    public void initStatusBar() {
        StatusBarUtil.setTranslucent(this);
        setLightStatusBar(true);
        // The title and address views are looked up here; startServer writes to addressView and
        // onClick reads it, so this must come first.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_import;
    }

    @Override
    public void initEventAndData() {
        // The server is started once per activity creation, not on every resume.
        startServer();
    }

    public final void initView() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        addressView = findViewById(R.id.tv_wifi_address);

        titleView.setText("WIFI导入");
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void inject() {
        if (presenter == null){
            presenter = new BasePresenter<>();
        }
    }

    public void setAddressText(String url) {
        addressView.setText(url);
    }

    public void startServer() {
        // 启动服务
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);

        // 注册广播接收器
        serverReceiver = new MybroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("lyy");
        // Only CoreService, in this app, sends it; Android 14 needs the receiver marked not exported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(serverReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(serverReceiver, filter);
        }
        String url = "http://" + NetUtils.getLocalIPAddress() + ":" + CoreService.port + "/";
        setAddressText(url);
        File serverDir = new File(FilePathHelper.getImportDir());
        // mkdir creates only the last path level, so the import directory's parent must already
        // exist.
        if (!serverDir.exists()) {
            serverDir.mkdir();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tv_copy
         || id == R.id.ll_address) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the address as currently displayed is copied.
            ClipData clip = ClipData.newPlainText("", addressView.getText().toString());
            cmb.setPrimaryClip(clip);
            showToast("复制成功");
        } else if (id == R.id.iv_navigation_bar_left) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes startServer ran and set serverReceiver; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(serverReceiver);
        // Pairs with startService in startServer: the server does not keep listening once the screen is gone.
        stopService(new Intent(this, CoreService.class));
    }
}
