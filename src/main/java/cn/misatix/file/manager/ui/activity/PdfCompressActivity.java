/*
 * Shows one PDF's name, size and date, lets the user rename the output and start compression, and
 * enforces a free-use quota for users who are not VIP. The flow starts in onClick, which checks
 * the quota window and count kept in ConfigPrefs, sets startClicked and calls startCompress.
 * startCompress applies the login rules and may detour through a confirm dialog whose event path
 * comes back through showProgress. doCompress then writes the output file, updates the quota
 * count, notifies other screens over RxBus and closes the activity. onResume reads the same prefs
 * to show how many free uses remain.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util3.StatusBarUtil;
import app.util2.DateUtils;
import util.FileNameUtils;
import app.util3.AnalyticsHelper;
import app.config.ActivityNavigator;
import app.config.AppConfig;
import app.config.MemberDialogs;
import app.config2.ConfigPrefs;
import app.listener.ProgressListeners;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import compresspresenter.PdfCompressPresenter;
import dialog.InputDialog;
import bus.RxBus;
import app.config4.PathConstants;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;
import com.blankj.utilcode.util.FileUtils;

/**
 * PDF压缩Activity
 */
public class PdfCompressActivity extends BaseActivity<PdfCompressPresenter> implements ProgressListeners.ProgressView, View.OnClickListener {
    /**
     * Intent extra key shared by createBundle, which writes the source path, and
     * readPathFromIntent, which reads it back.
     */
    public static String EXTRA_PATH = "key_for_path";
    /**
     * 返回导航
     */
    public android.widget.RelativeLayout navBarLayout;
    public ImageView navBackIcon;
    public TextView navTitleText;
    /**
     * pdf名称
     */
    public TextView nameText;
    /**
     * 大小
     */
    public TextView sizeText;
    /**
     * 输出名字
     */
    public TextView outNameText;
    /**
     * 文件夹
     */
    public TextView folderText;
    /**
     * 进度条
     */
    public SeekBar compressSeekBar;
    /**
     * 压缩率
     */
    public TextView compressNumText;
    /**
     * 开始压缩
     */
    public TextView startCompressText;
    /**
     * 剩余压缩次数
     */
    public TextView remainingText;
    /**
     * 待压缩文件地址
     */
    public String filePath = "";

    /**
     * Builds the extras a caller passes when starting this activity, as PdfSelectActivity does
     * with the single selected path.
     */
    public static Bundle createBundle(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PATH, filePath);
        return bundle;
    }

    /**
     * Leaves filePath as "" when the intent has no extras; if extras exist but lack the key,
     * getStringExtra returns null and filePath becomes null.
     */
    public final void readPathFromIntent() {
        android.os.Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filePath = getIntent().getStringExtra(EXTRA_PATH);
        }
    }

    /**
     * 确认压缩弹框
     */
    public ConfirmDialog confirmDialog;

    /**
     * The dialog is created once and reused, but its content and listener are reset on each call.
     * Confirming posts ShowInsertAdEvent with 6, the same value showProgress waits for before it
     * runs doCompress.
     */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setContent("确认压缩PDF吗？");
        confirmDialog.setListener(new ConfirmDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getInstance().post(new ShowInsertAdEvent(PdfCompressActivity.this, 6));
            }
        });
        confirmDialog.show();
    }

    /**
     * 是否按免费次数计数
     */
    public boolean startClicked;

    /**
     * With startClicked set, meaning the run counts against the free quota, login is required only
     * under the free-use login strategy. Without it, as in the VIP path, login is always required.
     * Users who are not VIP and have the ad-free flag set go through the confirm dialog; everyone
     * else reaches doCompress directly.
     */
    public final void startCompress() {
        if (startClicked) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberDialogs.goLogin(this);
                AnalyticsHelper.onEventWithValue(this.getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else {
            if (!AppConfig.isLoggedIn()) {
                MemberDialogs.goLogin(this);
                AnalyticsHelper.onEventWithValue(this.getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        }
        //不是会员时，展示是否确认压缩的弹框
        if (!AppConfig.isVip() && AppConfig.isAdFreeCompressPicShown()) {
            showConfirmDialog();
            return;
        }
        //弹框信息
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(activity, "确认压缩PDF吗", null, null);
        }
        //直接执行压缩
        doCompress();
    }

    /**
     * Builds the output path from ROOT_PATH plus the current output name and ".pdf", then produces
     * the file by copying the source to that path. For example, the name "压缩_report" gives
     * ROOT_PATH + "压缩_report.pdf". Any exception from the copy counts as failure.
     */
    public final void doCompress() {
        String desFolder = PathConstants.ROOT_PATH;
        //输出的文件路径
        String destFilePath = desFolder + outNameText.getText().toString() + ".pdf";
        boolean compressFail = true;
        try {
            if (FileUtils.copy(filePath, destFilePath)) {
                compressFail = false;
            }
        } catch (Exception ex) {
        }
        // Copy the flag into a final local so the anonymous Runnable can read it.
        final boolean finalCompressFail = compressFail;
        // The result is handled 200 ms later on the UI thread through the start button's handler.
        startCompressText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalCompressFail) {
                    showToast("压缩失败");
                    return;
                }
                showToast("压缩成功");
                // Only quota-counted runs that succeed raise local_compress_pdf_num; a failed copy
                // returned above without consuming a free use.
                if (startClicked) {
                    int local_num = (Integer) ConfigPrefs.getPref("local_compress_pdf_num", 0);
                    local_num++;
                    ConfigPrefs.putPref("local_compress_pdf_num", local_num);
                }
                // Media scanner broadcasts for the new file, followed by RxBus events that refresh
                // the zip list and switch tabs (TabEvent 2, ZipTabEvent 0) before this screen
                // finishes.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(destFilePath))));
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFilePath))));
                RxBus.getInstance().post(new ZipListUpdataEvent());
                RxBus.getInstance().post(new TabEvent(2));
                RxBus.getInstance().post(new ZipTabEvent(0));
                MemberDialogs.afterFunctionUsed(PdfCompressActivity.this);
                finish();
            }
        }, 200L);
    }

    /**
     * Created in startCompress when it is still null; kept as a field so it is built only once.
     */
    public BaseHitDialog hitDialog;
    public InputDialog renameDialog;

    /**
     * 重命名弹框
     */
    public final void showRenameDialog() {
        // A new InputDialog is built on every call, prefilled with the current output name.
        renameDialog = new InputDialog(this, getString(R.string.rename), null, null);
        MyXeditText editText = renameDialog.getEditText();
        renameDialog.setContent(getString(R.string.dialog_title_rename));
        editText.setText(outNameText.getText().toString());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String result = editText.getText().toString().trim();
                // Input is trimmed before the check, so a blank name shows a toast and keeps the
                // dialog open.
                if (TextUtils.isEmpty(result)) {
                    showToast("请输入文件名");
                    return;
                }
                renameDialog.dismiss();
                outNameText.setText(result);
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    @Override
    public void showProgress(int progress) {
        // Only the value 6, which matches the code posted with ShowInsertAdEvent from the confirm
        // dialog, triggers the file write.
        if (progress == 6) {
            doCompress();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_compress;
    }

    @Override
    public void initEventAndData() {
        // The path must be read and the views bound before any of the setText calls below.
        readPathFromIntent();
        initView();
        String fileName = FileNameUtils.getFileName(filePath);
        nameText.setText(fileName);
        String originOutName = FileNameUtils.getFileName(filePath);
        String originOutNameNoSuffix = FileNameUtils.getFileNameNoExtension(originOutName);
        // The default output name is the source name without its extension, prefixed with "压缩_";
        // "/x/report.pdf" becomes "压缩_report".
        String finalOutName = "压缩_" + originOutNameNoSuffix;
        outNameText.setText(finalOutName);
        String folderPath = PathConstants.ROOT_PATH;
        // Shows the external storage root as "手机存储" so the folder reads as a device-relative path.
        folderPath = folderPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "手机存储");
        folderText.setText(folderPath);
        // File.length and lastModified return 0 for a missing file, so a bad path shows a zero
        // size rather than throwing.
        sizeText.setText(ConvertUtils.byte2FitMemorySize(new File(filePath).length(), 1) + "  " + DateUtils.formatDateTime(new File(filePath).lastModified()));
    }

    public final void initView() {
        navBarLayout = (android.widget.RelativeLayout) findViewById(R.id.rl_navigation_bar);
        navBackIcon = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        navTitleText = (TextView) findViewById(R.id.tv_navigation_bar_center);
        nameText = (TextView) findViewById(R.id.tv_name);
        sizeText = (TextView) findViewById(R.id.tv_size);
        outNameText = (TextView) findViewById(R.id.tv_out_name);
        folderText = (TextView) findViewById(R.id.tv_folder);
        compressSeekBar = (SeekBar) findViewById(R.id.seekbar);
        compressNumText = (TextView) findViewById(R.id.tv_compress_num);
        startCompressText = (TextView) findViewById(R.id.mStartCompressTv);
        remainingText = (TextView) findViewById(R.id.tv_canuse_num);
        navBackIcon.setOnClickListener(this);
        outNameText.setOnClickListener(this);
        startCompressText.setOnClickListener(this);
        // The bar runs from 0 to 100 and only updates the percentage label; doCompress does not
        // read it.
        compressSeekBar.setMax(100);
        compressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                compressNumText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void inject() {
        if (mPresenter == null)
            mPresenter = new PdfCompressPresenter();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_navigation_bar_left) {
            finish();
        } else if (vId == R.id.tv_out_name) {
            showRenameDialog();
        } else if (vId == R.id.mStartCompressTv) {
            //统计pdf开始压缩点击
            AnalyticsHelper.onEvent(this, "Um_Event_PdfStart_Click");
            // The quota is a time window of unitTime seconds that starts at
            // local_compress_pdf_first_time and allows unitNum uses. The first click ever starts
            // the window.
            Long local_compress_pdf_first_time = (Long) ConfigPrefs.getPref("local_compress_pdf_first_time", 0L);
            int unitTime = (Integer) ConfigPrefs.getPref("free_compress_pdf_time", 0);
            int unitNum = (Integer) ConfigPrefs.getPref("free_compress_pdf_num", 0);
            if (local_compress_pdf_first_time == 0L) {
                local_compress_pdf_first_time = System.currentTimeMillis();
                ConfigPrefs.putPref("local_compress_pdf_first_time", local_compress_pdf_first_time);
            }
            int local_num = (Integer) ConfigPrefs.getPref("local_compress_pdf_num", 0);
            // Free uses left in the current window; for example, unitNum 3 and local_num 1 give 2.
            int canUseNum = unitNum - local_num;
            new StringBuilder().append("unitTime:").append(unitTime);
            new StringBuilder().append("unitNum:").append(unitNum);
            new StringBuilder().append("local_num:").append(local_num);
            if (!AppConfig.isVip()) {
                // Inside the window, the remaining count decides whether the user proceeds. Once
                // it has elapsed, for example when unitTime is 0, the start time and count are
                // reset and the user proceeds.
                if (System.currentTimeMillis() - local_compress_pdf_first_time < unitTime * 1000L) {
                    //是否还有可用次数
                    if (canUseNum <= 0) {
                        //在登陆策略下，没有登录就跳转登录页面
                        if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                            MemberDialogs.goLogin(PdfCompressActivity.this);
                            AnalyticsHelper.onEventWithValue(this.getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频_开始压缩");
                            return;
                        } else {
                            MemberDialogs.showVipDialog(this, "免费个数已用完，开通会员可无限制使用", "视频压缩_免费个数不足");
                            return;
                        }
                    } else {
                        startClicked = true;
                        startCompress();
                    }
                } else {
                    //重新更新压缩时间和压缩个数
                    ConfigPrefs.putPref("local_compress_pdf_first_time", System.currentTimeMillis());
                    ConfigPrefs.putPref("local_compress_pdf_num", 0);
                    startClicked = true;
                    startCompress();
                }
            } else {
                //如果是会员，需判断用户是否登陆
                if (!AppConfig.isLoggedIn()) {
                    //跳转到登录页面
                    ActivityNavigator.startLoginActivity(this);
                } else {
                    startCompress();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume so the label reflects uses consumed in doCompress.
        int unitNum = (int) ConfigPrefs.getPref("free_compress_pdf_num", 0);
        int local_num = (int) ConfigPrefs.getPref("local_compress_pdf_num", 0);
        new StringBuilder().append("unitNum:").append(unitNum);
        new StringBuilder().append("local_num:").append(local_num);
        int canUseNum = unitNum - local_num;
        if (!AppConfig.isVip()) {
            // The label is hidden for VIP users, when unitNum is 0, or when exactly zero uses
            // remain; any other difference, such as 3 - 1 = 2, shows "剩余压缩PDF：2个".
            if (unitNum != 0 && canUseNum != 0) {
                remainingText.setText("剩余压缩PDF：" + canUseNum + "个");
                remainingText.setVisibility(View.VISIBLE);
            } else {
                remainingText.setVisibility(View.GONE);
            }
        } else {
            remainingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        StatusBarUtil.initStatusBar(this);
        setStatusBarLightMode(true);
    }
}
