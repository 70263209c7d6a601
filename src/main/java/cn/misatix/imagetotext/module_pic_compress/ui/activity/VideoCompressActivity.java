/*
 * Screen that plays a chosen local video, lets the user choose a compression mode or a custom
 * size, frame rate and bitrate, and hands those targets to the presenter for compression.
 * initEventAndData reads the source width, height, frame rate and bitrate once. The mode listeners
 * in initView then derive targetWidth, targetHeight, targetFrameRate and targetBitRate from those
 * origin values or from fixed presets. A start click first runs a free-use quota check kept in
 * ConfigPrefs; startCompress then applies login rules and either compresses at once or goes
 * through a confirm dialog and an ad whose finish callback compresses. onCompressResult counts the
 * use, may trigger a one-time praise prompt, and then shows a result dialog or opens a result
 * screen, depending on the package name.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.ConvertUtils;

import compress.BindPhoneFlow;
import compress.VideoCompressPresenter;

import compressdialog.ResultDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import dialog.InputDialog;
import dialog.TwoButtonDialog;

import bus.EventBus;

import videoinfo.VideoInfoUtils;
import videoinfo.VideoSource;

import app.config.AppConfig;
import app.config.MemberDialogs;
import app.config.ActivityNavigator;
import app.config2.ConfigPrefs;

import app.util3.TimeUtils;
import app.util3.DocumentFileUtils;
import app.util3.StatusBarUtil;
import util.FileNameUtils;
import app.util3.FileUtils2;
import app.util3.AndroidVersion;
import app.share.ShareUtils;
import app.util3.AnalyticsHelper;
import app.util3.DeviceInfo;

import app.AppContextHolder;

import app.config4.PathConstants;
import com.blankj.utilcode.util.FileUtils;

/**
 * 视频压缩
 */
public class VideoCompressActivity extends BaseActivity<VideoCompressPresenter> implements BindPhoneFlow.Callback, View.OnClickListener {

    public TextView nameText;
    public TextView compressModeText;
    public LinearLayout nameLayout;
    public LinearLayout compressModeLayout;
    public TextView bitRateText;
    public SeekBar bitRateSeekBar;
    public LinearLayout customLayout;
    public VideoView videoView;
    public RadioButton aiCompressRadio;
    public RadioButton pxCompressRadio;
    public RadioButton sizeCompressRadio;
    public RadioButton customCompressRadio;
    public RadioButton originSizeRadio;
    public RadioButton radio480p;
    public RadioButton radio720p;
    public RadioButton radio1080p;
    public RadioButton originRateRadio;
    public RadioButton rate18Radio;
    public RadioButton rate24Radio;
    public RadioButton rate30Radio;
    public RadioButton rate50Radio;
    public TextView startCompressText;
    public RadioGroup sizeRadioGroup;
    public RadioGroup rateRadioGroup;
    public RadioGroup compressModeGroup;
    public RadioButton currentModeRadio;
    public BaseHitDialog hitDialog;
    public ResultDialog resultDialog;
    public String videoPath = "";
    public static String pathExtraKey = "key_for_path";
    public ConfirmDialog confirmDialog;
    public TextView videoInfoText;
    public TextView canUseNumText;
    public InputDialog renameDialog;

    /**
     * Target values are exactly what compressVideo receives. Origin values are filled once in
     * initEventAndData, and each mode listener rewrites the targets from them.
     */
    public int targetWidth = 0;
    public int targetHeight = 0;
    public int originWidth = 0;
    public int originHeight = 0;

    public int targetFrameRate = 0;
    public int originFrameRate = 0;

    public long targetBitRate = 0;
    public long originBitRate = 0;
    /**
     * Set by the free-quota and check-mode start branches in onClick. It decides whether
     * onCompressResult counts the run against local_compress_video_num, and which login rule
     * startCompress applies.
     */
    public boolean userStarted;

    /**
     * Packs a path under pathExtraKey. readIntentPath reads it back from the launching intent's
     * extras, so both must keep using the same key.
     */
    public static Bundle buildArguments(String path) {
        Bundle args = new Bundle();
        args.putString(pathExtraKey, path);
        return args;
    }


    @Override
    public void onCompressResult(CompressResult path) {
        // Only starts that went through the free-quota branch set userStarted. A VIP start on a
        // fresh screen does not, so it is not counted against the free number.
        if (userStarted) {
            int local_com_video_num = (int) ConfigPrefs.getPref("local_compress_video_num", 0);
            ConfigPrefs.putPref("local_compress_video_num", local_com_video_num + 1);
        }
        AppConfig.incrementCompressVideoSuccessNum();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfig = AppConfig.getPraiseLocationConfig(4);
            int minNum = commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            //启动次数需达到配置的最小次数
            int start_app_nums = (int) ConfigPrefs.getPref("start_app_nums", 0);
            int compress_video_success_num = (int) ConfigPrefs.getPref("compress_video_success_num", 0);
            boolean is_show_praise_close = (boolean) ConfigPrefs.getPref("is_show_praise_close_4", true);
            // Praise prompt gate. For example, with minNum 3 and a touch number of 2, a non-VIP
            // user with 3 launches and 2 successful compressions gets ShowPraiseCloseEvent(4).
            // Writing is_show_praise_close_4 as false then blocks every later post, so the prompt
            // appears once.
            if (locationConfig != null && !AppConfig.isPraiseClosed()
                    && !AppConfig.isCheckMode() && !AppConfig.isTryFiveStart()
                    && !AppConfig.isFiveStarRated()
                    && commentConfig.getFunction_praise_close() == 1) {
                if (start_app_nums >= minNum) {
                    if (compress_video_success_num >= locationConfig.getTouch_num_popup()) {
                        //仅显示一次
                        if (is_show_praise_close) {
                            EventBus.getDefault().post(new ShowPraiseCloseEvent(4));
                            ConfigPrefs.putPref("is_show_praise_close_4", false);
                        }
                    }
                }
            }
        }
        String packageName = getPackageName();
        // Six fixed package names show the in-place result dialog. Any other package opens
        // SingleResultActivity with a one-element list under "SINGLE_RESULT_KEY", finishes this
        // screen, and logs success only on that path.
        if (packageName.equals("cn.yunzhimi.zipfile.compress") ||
                packageName.equals("cn.zhixiaohui.unzip.rar") ||
                packageName.equals("cn.mashanghudong.unzipmaster") ||
                packageName.equals("cn.zhixiaohui.zipfiles") ||
                packageName.equals("cn.yunzhimi.zip.fileunzip") ||
                packageName.equals("cn.mashanghudong.zip.allround")) {
            showResultDialog(path.getResultPath());
        } else {
            Bundle bundle = new Bundle();
            ArrayList<CompressResult> compressResults = new ArrayList<>();
            compressResults.add(path);
            bundle.putParcelableArrayList("SINGLE_RESULT_KEY", compressResults);
            startActivity(SingleResultActivity.class, bundle);
            finish();
            AnalyticsHelper.onEvent(this, "Um_Event_VideoStartZip", "Um_Key_Sucess", "压缩成功");
        }

    }

    /**
     * Created lazily on first use and reused afterwards. Its click listener is bound again on
     * every show.
     */
    public TwoButtonDialog cancelDialog;

    /**
     * 显示取消对话框
     * （在加载进度条显示的时候，点击关闭按钮执行）
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new TwoButtonDialog(this, "视频正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new TwoButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Order on confirm: close the question, stop the presenter's work, then close the
                // progress wheel that was covering the screen.
                cancelDialog.dismiss();
                presenter.cancelCompress();
                closeWheelProgressDialog();
            }

            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * 显示压缩成功的对话框
     */
    public final void showResultDialog(String path) {
        String packageName = getPackageName();
        // Four of the package names skip this post here, because they post
        // VideoCompressUpdateEvent when the dialog is acknowledged or closed instead.
        if (!packageName.equals("cn.zhixiaohui.zipfiles") && !packageName.equals("cn.zhixiaohui.unzip.rar") &&
                !packageName.equals("cn.mashanghudong.unzipmaster") && !packageName.equals("cn.yunzhimi.zip.fileunzip")) {
            EventBus.getDefault().post(new VideoCompressUpdateEvent());
        }
        // The dialog is reused across results, so it is dismissed first, and its texts and
        // listener are set again before it is shown.
        if (resultDialog == null) {
            resultDialog = new ResultDialog(this);
        }
        resultDialog.dismiss();
        // Only the VIP texts say the file went to the album. Non-VIP users are pointed to the
        // compress list.
        if (AppConfig.isVip()) {
            resultDialog.setTitleText("压缩成功，已保存至相册");
            resultDialog.setPathText("存储路径:手机储存/DCIM/Camera/视频压缩");

        } else {
            resultDialog.setTitleText("视频压缩成功");
            resultDialog.setPathText("存储路径：已自动保存至【压缩列表】");

        }
        resultDialog.setListener(new ResultDialog.ResultListener() {
            @Override
            public void onSaveClick() {
                //评论配置
                if (!AppConfig.isVip()) {
                    PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
                    PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfig = AppConfig.getPraiseLocationConfig(4);
                    int minNum = commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
                    //启动次数需达到配置的最小次数
                    int start_app_nums = (int) ConfigPrefs.getPref("start_app_nums", 0);
                    int compress_video_success_num = (int) ConfigPrefs.getPref("compress_video_success_num", 0);
                    boolean is_show_praise_close = (boolean) ConfigPrefs.getPref("is_show_praise_close_4", true);
                    if (locationConfig != null && !AppConfig.isPraiseClosed()
                            && !AppConfig.isCheckMode() && !AppConfig.isTryFiveStart()
                            && !AppConfig.isFiveStarRated()
                            && commentConfig.getFunction_praise_close() == 1) {

                        if (start_app_nums >= minNum) {
                            if (compress_video_success_num >= locationConfig.getTouch_num_popup()) {
                                //仅显示一次
                                if (is_show_praise_close) {
                                    EventBus.getDefault().post(new ShowPraiseCloseEvent(4));
                                    ConfigPrefs.putPref("is_show_praise_close_4", false);
                                }
                            }
                        }
                    }
                }
                // When the button shows the acknowledgement text, it closes the screen instead of
                // saving. Four packages post the update event and finish; all others jump to tab
                // index 2 and main tab 0. Otherwise, a non-VIP user hitting the save-album gate
                // gets the member dialog, and everyone else copies the file to the album.
                if (resultDialog.getButtonText().equals("我知道了")) {
                    String packageName = getPackageName();
                    switch (packageName) {
                        case "cn.zhixiaohui.unzip.rar":
                        case "cn.mashanghudong.unzipmaster":
                        case "cn.zhixiaohui.zipfiles":
                        case "cn.yunzhimi.zip.fileunzip":
                            EventBus.getDefault().post(new VideoCompressUpdateEvent());
                            finish();
                            break;
                        default:
                            //跳转至zip主页的压缩列表
                            EventBus.getDefault().post(new ZipTabEvent(2));
                            EventBus.getDefault().post(new TabEvent(2));
                            MemberDialogs.goToMainTab(VideoCompressActivity.this, 0);
                            finish();
                    }
                } else if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
                    MemberDialogs.showMemberDialog(VideoCompressActivity.this, "该操作属于会员权限", "压缩_保存相册", true);
                } else {
                    saveVideoToAlbum(path);
                }
            }

            @Override
            public void onPreviewClick() {
                //预览
                FileBean localFileListBean1 = new FileBean();
                localFileListBean1.setPath(path);
                // Video extensions open the file detail screen with request code 111; other files
                // open the generic preview.
                if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(path))) {
                    AndroidVersion.openFileDetail(VideoCompressActivity.this, localFileListBean1, 111);
                } else {
                    ActivityNavigator.openPreview(VideoCompressActivity.this, localFileListBean1.getPath(), 1);
                }
            }

            @Override
            public void onShareClick() {
                //分享
                ArrayList<File> files = new ArrayList<>();
                files.add(new File(path));
                // Sharing is a member feature when isShareVip is on. If the login strategy is
                // active and the user is logged out, the login popup comes first; otherwise the
                // member dialog shows.
                if (!AppConfig.isVip() && AppConfig.isShareVip()) {
                    if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                        DeviceInfo.showLoginOrDefaultPopup(VideoCompressActivity.this);
                        AnalyticsHelper.onEvent(VideoCompressActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                    } else {
                        MemberDialogs.showMemberDialog(VideoCompressActivity.this, "该操作属于会员权限", "分享_免费个数不足", true);
                    }
                } else {
                    if (files.size() == 1) {
                        // On versions where needsDataAccess is true, a file under another app's
                        // Android/data folder is shared through DocumentFileUtils, and the method
                        // returns before the normal share routes.
                        if (AndroidVersion.needsDataAccess() && files.get(0).getAbsolutePath().contains("Android/data")
                                && !files.get(0).getAbsolutePath().contains(getPackageName())) {
                            DocumentFileUtils.shareFile(VideoCompressActivity.this, files.get(0).getAbsolutePath());
                            return;
                        }
                        // Videos open the share popup anchored to the result dialog; any other
                        // file type is handed to openFile.
                        if (FileUtils2.isVideoExtension(FileNameUtils.getExtension(files.get(0).getAbsolutePath()))) {
                            ShareUtils.showSharePopupForDialog(VideoCompressActivity.this, resultDialog.getDialog(), files.get(0));
                        } else {
                            AndroidVersion.openFile(VideoCompressActivity.this, files.get(0));
                        }
                    } else {
                        AndroidVersion.shareFiles(VideoCompressActivity.this, files);
                    }

                }
            }

            @Override
            public void onClose() {
                // Unlike onSaveClick's default branch, the default branch here also posts
                // VideoCompressUpdateEvent before switching tabs and finishing.
                String packageName = getPackageName();
                switch (packageName) {
                    case "cn.zhixiaohui.unzip.rar":
                    case "cn.mashanghudong.unzipmaster":
                    case "cn.zhixiaohui.zipfiles":
                    case "cn.yunzhimi.zip.fileunzip":
                        EventBus.getDefault().post(new VideoCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        EventBus.getDefault().post(new VideoCompressUpdateEvent());
                        //跳转至zip主页的压缩列表
                        EventBus.getDefault().post(new ZipTabEvent(2));
                        EventBus.getDefault().post(new TabEvent(2));
                        MemberDialogs.goToMainTab(VideoCompressActivity.this, 0);
                        finish();
                }
            }
        });
        resultDialog.show();
    }

    /**
     * 显示重命名的对话框
     */
    public final void showRenameDialog() {
        // The dialog is built once. Each show pre-fills the input with the current name and
        // rebinds the listener.
        if (renameDialog == null) {
            renameDialog = new InputDialog(context, "压缩名称", null, null);
        }
        final MyXeditText input = renameDialog.getEditText();
        renameDialog.setTitle("压缩名称");
        input.setTextEx(nameText.getText());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String hint = input.getText().toString().trim();
                // Empty or whitespace-only input shows a toast and leaves the dialog open, so
                // nameText never becomes blank through this dialog.
                if (TextUtils.isEmpty(hint)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    renameDialog.dismiss();
                    nameText.setText(hint);
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }


    public final void startCompress() {
        // Free-quota starts need a login only when the free-use login strategy is on. Starts that
        // skipped the quota branch always need a login.
        if (userStarted) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberDialogs.openLogin(this);
                AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频-开始压缩");
                return;
            }
        } else {
            if (!AppConfig.isLoggedIn()) {
                MemberDialogs.openLogin(this);
                AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频-开始压缩");
                return;
            }
        }
        // Non-VIP users with the ad-for-compress switch on must confirm and watch an ad;
        // onAdFinished then does the compression.
        if (!AppConfig.isVip() && AppConfig.isAdFreeCompressVideoShown()) {
            showConfirmDialog();
        } else {
            if (hitDialog == null) {
                hitDialog = new BaseHitDialog(context, getString(cn.daltaro.zld.zip.zipcommonlib.R.string.dialog_hit_zip), null, null);
            }
            // currentModeRadio is first set in initEventAndData, and its label is logged as the
            // chosen mode.
            AnalyticsHelper.onEvent(getViewContext(), "Um_Event_VideoZip", "Um_Key_ZipType", currentModeRadio.getText().toString());
            // targetBitRate is narrowed to int here. The output name is whatever nameText shows at
            // that moment, including renames.
            presenter.compressVideo(videoPath, targetWidth, targetHeight, targetFrameRate, (int) targetBitRate, nameText.getText().toString());
        }
    }

    @Override
    public void onAdFinished(int id) {
        // 7 is the id that showConfirmDialog posts with ShowInsertAdEvent. Other ids are ignored,
        // so only that ad starts compression.
        if (id == 7) {
            presenter.compressVideo(videoPath, targetWidth, targetHeight, targetFrameRate, (int) targetBitRate, nameText.getText().toString());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_compress;
    }

    @Override
    public void initEventAndData() {
        readIntentPath();
        // An empty path, left by readIntentPath when the intent has no extras, fails this check
        // too.
        if (!FileUtils.isFileExists(videoPath)) {
            showToast("视频不存在");
            finish();
        }
        // Any failure while probing fails the screen. For example, parseInt on missing bitrate
        // metadata throws, and the catch below shows a toast and returns before playback starts.
        try {
            VideoSource.FileSource source = new VideoSource.FileSource(videoPath);
            Pair<Integer, Integer> wh = VideoInfoUtils.getSize(source);
            originWidth = wh.first;
            originHeight = wh.second;
            originFrameRate = VideoInfoUtils.getFrameRate(source);
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try {
                //获取源文件位置
                metadataRetriever.setDataSource(videoPath);
                //获取码率
                originBitRate = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            } finally {
                // The retriever is released in finally, so it is freed even when reading the
                // bitrate throws.
                metadataRetriever.release();
            }

            // Default is the AI mode. For example, a 1920x1080 source at 4,000,000 bps targets
            // 960x540, keeps the same frame rate, and uses 2,000,000 bps. Integer division drops
            // odd remainders, so a width of 1081 gives 540.
            targetWidth = originWidth / 2;
            targetHeight = originHeight / 2;
            targetFrameRate = originFrameRate;
            targetBitRate = originBitRate / 2;
            aiCompressRadio.setChecked(true);
            currentModeRadio = aiCompressRadio;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("视频信息读取失败");
            finish();
            return;
        }
        File file = new File(videoPath);
        if (file.exists()) {
            // The authority is the package name plus ".fileprovider"; it must match a provider
            // declared for this app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this,
                    AppContextHolder.getContext().getPackageName() + ".fileprovider",
                    file);
            videoView.setVideoURI(uri);
            videoView.start();
        }
        // Default output name: a fixed prefix followed by the current month, day and hour, then
        // minute and second joined by underscores.
        nameText.setText("视频压缩" + TimeUtils.formatDate(new Date(), "MMddHH_mm_ss"));
        try {
            videoInfoText.setText("文件大小：" + ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(videoPath)) + "   分辨率 " + originWidth + "*" + originHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For one package name, the labelled info line is replaced with a size-and-resolution line
        // without labels.
        if (getPackageName().equals("cn.mashanghudong.zip.allround")) {
            videoInfoText.setText(ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(videoPath)) + "   " + originWidth + "*" + originHeight);
        }

    }

    /**
     * Binds all views and installs the listeners that turn UI choices into target values.
     * setupPage runs it.
     */
    public final void initView() {
        videoView = findViewById(R.id.video_view);
        videoInfoText = findViewById(R.id.tv_video_info);
        nameLayout = findViewById(R.id.ll_name);
        nameText = findViewById(R.id.tv_name);
        bitRateText = findViewById(R.id.tv_bitrate);
        compressModeLayout = findViewById(R.id.mCompressModeCl);
        compressModeText = findViewById(R.id.mCompressModeTv);
        compressModeGroup = findViewById(R.id.mCompressModeRg);
        aiCompressRadio = findViewById(R.id.mAICompressRb);
        pxCompressRadio = findViewById(R.id.mPxCompressRb);
        sizeCompressRadio = findViewById(R.id.mSizeCompressRb);
        customCompressRadio = findViewById(R.id.mCustomCompressRb);
        customLayout = findViewById(R.id.ll_custom);
        bitRateSeekBar = findViewById(R.id.mBitRateSb);
        sizeRadioGroup = findViewById(R.id.mCompressSizeRg);
        originSizeRadio = findViewById(R.id.mOriginSizeRb);
        radio480p = findViewById(R.id.m480PRb);
        radio720p = findViewById(R.id.m720PRb);
        radio1080p = findViewById(R.id.m1080Rb);
        rateRadioGroup = findViewById(R.id.mCompressRateRg);
        originRateRadio = findViewById(R.id.mOriginRateRb);
        rate18Radio = findViewById(R.id.mRate18Rb);
        rate24Radio = findViewById(R.id.mRate24Rb);
        rate30Radio = findViewById(R.id.mRate30Rb);
        rate50Radio = findViewById(R.id.mRate50Rb);
        startCompressText = findViewById(R.id.mStartCompressTv);
        canUseNumText = findViewById(R.id.tv_canuse_num);

        TextView centerText = findViewById(R.id.tv_navigation_bar_center);
        centerText.setText("视频压缩");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        videoView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        startCompressText.setOnClickListener(this);
        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each mode branch rewrites all four targets, so switching modes never keeps a
                // value from the previous mode.
                if (i == R.id.mAICompressRb) {
                    currentModeRadio = aiCompressRadio;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth / 2;
                    targetHeight = originHeight / 2;
                    targetFrameRate = originFrameRate;
                    targetBitRate = originBitRate / 2;

                } else if (i == R.id.mPxCompressRb) {
                    currentModeRadio = pxCompressRadio;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    targetFrameRate = originFrameRate;
                    targetBitRate = originBitRate / 2;
                } else if (i == R.id.mSizeCompressRb) {
                    currentModeRadio = sizeCompressRadio;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    targetFrameRate = originFrameRate;
                    targetBitRate = originBitRate / 5;
                    AnalyticsHelper.onEvent(VideoCompressActivity.this, "Um_Event_ZipWay_Small");
                } else if (i == R.id.mCustomCompressRb) {
                    currentModeRadio = customCompressRadio;
                    customLayout.setVisibility(View.VISIBLE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    originSizeRadio.setChecked(true);
                    targetFrameRate = originFrameRate;
                    originRateRadio.setChecked(true);
                    bitRateText.setText("20%");
                    // If the progress actually changes, the seek bar listener runs and computes
                    // the same 20 percent value set on the next line.
                    bitRateSeekBar.setProgress(20);
                    targetBitRate = originBitRate * 20 / 100;
                }
            }
        });
        bitRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                bitRateText.setText(i + "%");
                // Multiplies before dividing in long arithmetic so small percentages keep
                // precision. For example, 4,000,000 at 35 gives 1,400,000; 1,000,001 at 33 gives
                // 330,000 after truncation.
                targetBitRate = originBitRate * i / 100;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Presets are fixed sizes whatever the source's aspect ratio. 480p gives 720x480
                // even for a portrait source; only the original option follows the source.
                if (i == R.id.mOriginSizeRb) {
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                } else if (i == R.id.m480PRb) {
                    targetWidth = 720;
                    targetHeight = 480;
                } else if (i == R.id.m720PRb) {
                    targetWidth = 1280;
                    targetHeight = 720;
                } else if (i == R.id.m1080Rb) {
                    targetWidth = 1920;
                    targetHeight = 1080;
                }
            }
        });
        rateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Presets replace the frame rate with 18, 24, 30 or 50; the original option
                // restores the probed rate.
                if (i == R.id.mOriginRateRb) {
                    targetFrameRate = originFrameRate;
                } else if (i == R.id.mRate18Rb) {
                    targetFrameRate = 18;
                } else if (i == R.id.mRate24Rb) {
                    targetFrameRate = 24;
                } else if (i == R.id.mRate30Rb) {
                    targetFrameRate = 30;
                } else if (i == R.id.mRate50Rb) {
                    targetFrameRate = 50;
                }
            }
        });
    }

    @Override
    public void inject() {
        // Keeps an already-injected presenter and creates a VideoCompressPresenter only when none
        // exists.
        if (presenter == null) {
            presenter = new VideoCompressPresenter();
        }
    }

    @Override
    public void setupPage() {
        // Status bar and immersive setup come first, then the view binding that initEventAndData
        // relies on.
        StatusBarUtil.initStatusBar(this);
        setImmersive(true);
        initView();
    }

    @Override
    public void onVipStateChanged() {
        // Only acts when the user has become VIP. It hides the remaining-count label and lets a
        // live result dialog refresh; a change to non-VIP does nothing here.
        if (AppConfig.isVip()) {
            this.canUseNumText.setVisibility(View.GONE);
            if (resultDialog != null) {
                resultDialog.updateVipState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.video_view) {
            // Tapping the video toggles between pause and play.
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }

        } else if (id == R.id.ll_name) {
            showRenameDialog();
        } else if (id == R.id.mStartCompressTv) {
            // Check mode bypasses the quota window. A status of 1 asks for login, 0 starts as a
            // counted free run, and any other value asks for login or membership. The early return
            // keeps the normal quota logic from running.
            if (AppConfig.isCheckMode()) {
                int videoFreeStatus = AppConfig.getCompressVideoFreeStatus();
                if (videoFreeStatus == 1) {
                    MemberDialogs.openLogin(this);
                    AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频_开始压缩");
                } else if (videoFreeStatus == 0) {
                    userStarted = true;
                    startCompress();
                } else {
                    if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                        MemberDialogs.openLogin(this);
                        AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频_开始压缩");
                    } else {
                        MemberDialogs.showMemberDialog(this, "免费次数已用完，开通会员可无限制使用", "视频压缩_审核模式_免费次数已用完", true);
                    }
                }
                return;
            }
            // The free quota is a time window. free_compress_video_time is in seconds, compared
            // against milliseconds, and free_compress_video_num caps uses inside the window.
            long first_inner_time = (long) ConfigPrefs.getPref("local_compress_video_first_time", 0L);
            int unitTime = (int) ConfigPrefs.getPref("free_compress_video_time", 0);
            int unitNum = (int) ConfigPrefs.getPref("free_compress_video_num", 0);
            // The first ever start records now as the window start, so the window begins with this
            // click.
            if (first_inner_time == 0) {
                //保存第一次操作的时间戳
                first_inner_time = System.currentTimeMillis();
                //存储第一次操作时间
                ConfigPrefs.putPref("local_compress_video_first_time", first_inner_time);
            }
            int local_num = (int) ConfigPrefs.getPref("local_compress_video_num", 0);
            int canUseNum = unitNum - local_num;
            if (!AppConfig.isVip()) {
                // For example, with a window of 86400 seconds, a cap of 3 and 3 used, canUseNum is
                // 0, so within a day the user is sent to login or the member dialog. After the
                // window, the start time and count are reset and the run proceeds.
                if (System.currentTimeMillis() - first_inner_time < unitTime * 1000) {
                    if (canUseNum <= 0) {
                        if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                            MemberDialogs.openLogin(this);
                            AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频_开始压缩");
                        } else {
                            MemberDialogs.showMemberDialog(this, "免费个数已用完，开通会员可无限制使用", "视频压缩_免费个数不足", true);
                        }

                    } else {// 小于限定时间内，则可以进行压缩，并在压缩完成的时候进行计数
                        userStarted = true;
                        startCompress();
                    }
                } else {
                    //存储第一次操作时间
                    ConfigPrefs.putPref("local_compress_video_first_time", System.currentTimeMillis());
                    //重置次数为0
                    ConfigPrefs.putPref("local_compress_video_num", 0);
                    userStarted = true;
                    startCompress();
                }
            } else {
                // VIP starts do not set userStarted, so on a fresh screen they are not counted,
                // and startCompress requires a login for them.
                startCompress();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its activity's window;
        // nulling it drops the reference.
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackgroundStub() {

    }

    @Override
    public void showCloseProgressClick() {
        // Closing the progress view asks for confirmation through showCancelDialog instead of just
        // closing it.
        super.showCloseProgressClick();
        showCancelDialog();
    }

    /**
     * Copies the result into PathConstants.albumDir under the same file name, creating the folder
     * first. A failed copy shows a toast and skips the media broadcasts.
     */
    public final void saveVideoToAlbum(String path) {
        String inAlbumPath = PathConstants.albumDir + new File(path).getName();
        FileUtils.createOrExistsDir(PathConstants.albumDir);
        if (!FileUtils.copy(path, inAlbumPath)) {
            showToast("保存失败");
            return;
        }
        // These media scanner broadcasts ask the system to index the copied file so it appears in
        // the gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(inAlbumPath))));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(inAlbumPath))));
        showToast("保存成功");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remaining count is the cap minus the local count, for example 5 minus 2 shows 3. The
        // label is hidden for VIP users, when no cap is configured, or when exactly zero remain.
        int unitNum = (int) ConfigPrefs.getPref("free_compress_video_num", 0);
        int local_num = (int) ConfigPrefs.getPref("local_compress_video_num", 0);
        int canUseNum = unitNum - local_num;
        if (AppConfig.isVip() || unitNum == 0 || canUseNum == 0) {
            canUseNumText.setVisibility(View.GONE);
        } else {
            canUseNumText.setText("剩余压缩视频：" + canUseNum + "个");
        }
        // Resumes playback on every return to the screen, paired with the pause in onPause.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    public final void readIntentPath() {
        // Without extras, videoPath keeps its empty default, which initEventAndData then rejects
        // as a missing file.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoPath = getIntent().getStringExtra(pathExtraKey);
        }
    }

    public final void showConfirmDialog() {
        // The dialog is built once and its listener rebound per show. Confirming posts the ad
        // request with id 7, which onAdFinished matches to start compression.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setMessage("确认压缩视频吗？");
        confirmDialog.setListener(new ConfirmDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new ShowInsertAdEvent(VideoCompressActivity.this, 7));
            }
        });

        confirmDialog.show();
    }
}
