/*
 * Shows a confirmation dialog for extracting one archive, with its icon, name and modified time,
 * and drives the whole extraction from the extract button. The click handler runs review-mode,
 * size, batch and free-quota gates, then calls checkAndStartUnzip, which applies login rules, an
 * optional confirm dialog and storage-permission checks before reaching startUnzip. startUnzipTask
 * and startUnzipWithPasswordTask run ArchiveManager.extractArchive through RxJava and map its
 * integer result code to success, password retry, partial success, cancel or failure. The
 * freeUnzipPending field is set by the click handler, read by checkAndStartUnzip to pick a login
 * rule, and read by onUnzipSuccess to count a free use. The constructor runs initViews, which
 * creates unzipDialog; every show and dismiss call depends on it.
 */
package app.unzip;

import android.Manifest;
import app.util3.ChannelUtils;
import app.util3.AppHelper;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.PasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxHelpPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import app.config.AppConfig;
import app.config.MemberDialogs;

import bus.EventBus;

import callback.ResultObserver;
import callback.ViewClickListener;

import app.config4.PathConstants;

import dialog.WheelProgressDialog;

import permission.PermissionResult;
import permissions.ViewContextHelper;

import app.config2.ConfigPrefs;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import permission.PermissionDialog;
import storage.PermissionHelper;

import app.util3.DeviceInfo;
import app.util3.AnalyticsHelper;
import app.archive2.ArchiveManager;
import app.archive2.CollectionUtils;
import app.util3.AndroidVersion;
import app.util3.FileExistenceUtils;
import util.FileNameUtils;
import app.archive2.FileLogger;
import app.util3.RxUtils;

import app.util2.DateUtils;
import app.util3.FileIconHelper;

/**
 * 文件解压·快捷操作弹窗控制器。
 * 展示解压确认弹窗、处理权限申请、管理解压流程及相关弹窗的显示与隐藏。
 */
public class ComfirUnzipDialog {

    public static final String TAG = "ComfirUnzipDialog";

    // ──────────────────────────────────────────────
    // UI Components
    // ──────────────────────────────────────────────
    public AlertDialog unzipDialog;

    // ──────────────────────────────────────────────
    // Child Dialogs / Windows
    // ──────────────────────────────────────────────
    public PermissionApplyHintPop permissionPop;
    /**
     * Despite its name, this dialog is only used by showProgressDialog to display failure details.
     * It is created lazily on the first failure and then reused.
     */
    public WheelProgressDialog progressDialog;

    /** 运行时权限请求 */
    public ViewContextHelper rxPermissions;

    // ──────────────────────────────────────────────
    // State
    // ──────────────────────────────────────────────
    /** Activity 上下文，供各方法使用 */
    public BaseActivity activity;
    /** 待解压的压缩包路径 */
    public String path;
    /** 免费次数策略标识 */
    public boolean freeUnzipPending = false;
    /** 解压输出目录 */
    public String outDir;

    // ──────────────────────────────────────────────
    // Child Views (inside the dialog)
    // ──────────────────────────────────────────────
    public ImageView zipIcon;
    /**
     * These views are bound once in initViews from the archive path given to the constructor. They
     * are not refreshed if path changes later.
     */
    public TextView fileNameText;
    public TextView timeText;
    public TextView helpText;
    /**
     * Besides handling clicks, unzipButton is passed as the anchor view into handleUnzipRequest.
     * onUnzipSuccess also uses it to post the delayed finish.
     */
    public TextView unzipButton;
    public TextView previewButton;

    // ──────────────────────────────────────────────
    // Child Dialogs / Windows
    // ──────────────────────────────────────────────
    public PermissionDialog reviewDialog;
    /**
     * Each child dialog below is created on first use and kept for reuse. Its listener is replaced
     * every time it is shown, so callbacks see the arguments of the latest call.
     */
    public ConfirmDialog confirmDialog;
    public PasswordDialog passwordDialog;
    public SfxHelpPop sfxHelpPop;
    public BaseHitDialog hitDialog;
    public BaseHitDialog existDialog;

    /**
     * 创建解压确认弹窗。
     *
     * @param activity 宿主 Activity
     * @param path     待解压压缩包的绝对路径
     */
    public ComfirUnzipDialog(BaseActivity activity, String path) {
        this.activity = activity;
        this.path = path;
        initViews();
        // outDir is set after initViews, which does not read it. startUnzip appends the archive
        // base name to this value directly, without adding a separator.
        this.outDir = PathConstants.unzipDir;
    }

    // ──────────────────────────────────────────────
    // View Initialization
    // ──────────────────────────────────────────────

    /**
     * 构建弹窗内容视图并绑定所有交互监听器。
     */
    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The dialog width is set in code instead, in showUnzipDialog.
        View view = LayoutInflater.from(activity).inflate(
                cn.misatix.data.recover.core.R.layout.dialog_comfir_unzip, null);

        // 关闭按钮
        view.findViewById(cn.misatix.data.recover.core.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses this dialog; the host activity stays open.
                dismissUnzipDialog();
            }
        });

        // 文件图标、名称、修改时间
        zipIcon = view.findViewById(cn.misatix.data.recover.core.R.id.iv_zip);
        fileNameText = view.findViewById(cn.misatix.data.recover.core.R.id.tv_file_name);
        timeText = view.findViewById(cn.misatix.data.recover.core.R.id.tv_time);

        // 说明按钮
        helpText = view.findViewById(cn.misatix.data.recover.core.R.id.tv_help);

        // 解压按钮
        unzipButton = view.findViewById(cn.misatix.data.recover.core.R.id.tv_unzip);

        // 预览按钮
        previewButton = view.findViewById(cn.misatix.data.recover.core.R.id.tv_preview);
        // setFlags replaces all current paint flags with the underline flag alone, rather than
        // adding it to the existing ones.
        previewButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 加载压缩包图标
        FileIconHelper.setFileIcon(zipIcon, path);

        // 绑定文件路径数据到各个视图
        fileNameText.setText(FileNameUtils.getFileName(path));
        // File.lastModified returns 0 when the file is missing. In that case the epoch time is
        // what gets formatted and shown.
        timeText.setText(DateUtils.formatDateTime(new File(path).lastModified()));

        // 说明按钮点击
        helpText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog is dismissed first so the help popup is not layered over it. The user
                // has to reopen the confirmation dialog afterwards.
                dismissUnzipDialog();
                showSfxHelp();
            }
        });

        // 解压按钮点击 — 核心解压入口
        unzipButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // 收集待解压文件列表
                List<String> pathList = new ArrayList<>();
                // The list is built from the single archive this dialog was created for, so it
                // holds exactly one entry.
                pathList.add(path);

                // 校验文件列表非空
                if (CollectionUtils.isEmpty(pathList)) {
                    activity.showToast("请先选择需要解压的文件");
                    return;
                }

                // 上报解压格式及来源位置
                for (String filePath : pathList) {
                    // Two analytics events are sent for each path: one with the file extension as
                    // the format type, and one with the file name.
                    AnalyticsHelper.logEvent(activity, "Um_Event_UnzipFormat", "Um_Key_FormatType",
                            FileUtils.getFileExtension(filePath));
                    AnalyticsHelper.logEvent(activity, "Um_Event_ZipName", "Um_Key_ClickPosition",
                            FileUtils.getFileName(filePath));
                }

                // ── 审核模式（Review Mode）拦截 ──
                new StringBuilder().append("checkMode：").append(AppConfig.isCheckMode());
                // In review mode every branch below ends in a return. The size and quota checks
                // further down therefore apply only outside review mode.
                if (AppConfig.isCheckMode()) {
                    // Status 1 sends the user to login and 0 grants a free extraction. Any other
                    // value is treated as needing membership, which first asks for login if the
                    // login strategy is on and the user is logged out.
                    int checkReviewModeUnzipTrial = AppConfig.getUncompressZipFreeStatus();
                    new StringBuilder().append("checkReviewModeUnzipTrial：").append(checkReviewModeUnzipTrial);
                    if (checkReviewModeUnzipTrial == 1) {
                        // 需要登录
                        MemberDialogs.openLogin(activity);
                        AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                "解压_开始解压");
                        return;
                    } else if (checkReviewModeUnzipTrial == 0) {
                        // 免费次数
                        freeUnzipPending = true;
                        // Setting the flag first matters. checkAndStartUnzip then applies the
                        // free-use login rule, and onUnzipSuccess counts this run against the
                        // local free counter.
                        checkAndStartUnzip();
                        return;
                    } else {
                        // 需要开通VIP
                        if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                            MemberDialogs.openLogin(activity);
                            AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                    "解压_开始解压");
                            return;
                        } else {
                            MemberDialogs.showVipTip(activity,
                                    "免费次数已用完，开通会员可无限制使用", "解压_审核模式_免费次数已用完");
                            return;
                        }
                    }
                }

                // ── 文件大小校验 ──
                long totalSize = FileExistenceUtils.getTotalSize(pathList);
                // jieya_maxsize is a limit in megabytes, and 0 turns the check off. For example,
                // 100 gives 100*1024L*1024 = 104,857,600 bytes, so a 120 MB archive is blocked for
                // non-VIP users. The 1024L keeps the product in long arithmetic.
                int maxSize = (int) ConfigPrefs.getPref("jieya_maxsize", 0);
                new StringBuilder().append("max_size:").append(maxSize);
                if (!AppConfig.isVip() && maxSize != 0) {
                    // The comparison is >=, so an archive exactly at the limit is blocked too.
                    if (totalSize >= maxSize * 1024L * 1024) {
                        if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                            // The dialog is closed before opening login only for the package names
                            // listed in dismissForSpecialApp. In any other build it stays open
                            // behind the login page.
                            dismissForSpecialApp();
                            MemberDialogs.openLogin(activity);
                            AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                    "解压_开始解压");
                            return;
                        } else {
                            // The message argument is read from the same pref with a default of 1.
                            // That default only matters if the pref is absent, and the check above
                            // has already required a non-zero value.
                            MemberDialogs.showVipTip(activity
                                    , activity.getString(cn.misatix.data.recover.core.R.string.toast_unzip_over_free_size,
                                            ConfigPrefs.getPref("jieya_maxsize", 1)),
                                    "解压_文件大小超限");
                            return;
                        }
                    }
                }

                // ── 批量解压会员限制 ──
                if (!AppConfig.isVip() && pathList.size() > 1) {
                    // Over-limit users who must log in get the login page; everyone else gets the
                    // membership prompt. Both branches return without extracting.
                    if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                        dismissForSpecialApp();
                        MemberDialogs.openLogin(activity);
                        AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                "解压_开始解压");
                        return;
                    } else {
                        MemberDialogs.showVipTip(activity
                                , "批量解压是会员功能，开通会员可无限使用",
                                "解压_批量解压");
                        return;
                    }
                }

                // ── 免费解压次数检查 ──
                int free_num = (int) ConfigPrefs.getPref("free_uncompress_zip_num", 0);
                int local_num = (int) ConfigPrefs.getPref("local_free_uncompress_zip_num", 0);
                // For example, free 3 and local 1 gives local < free, so the free path is taken.
                // Free 3 and local 3 gives num 0, so the exhausted branch runs.
                int num = free_num - local_num;
                new StringBuilder().append("free_num:").append(free_num);
                new StringBuilder().append("local_num:").append(local_num);
                // VIP users skip the quota check entirely and continue to the per-file size check.
                if (AppConfig.isVip()) {
                    // VIP 用户直接通过
                } else {
                    if (local_num < free_num) {
                        // 还有免费次数
                        freeUnzipPending = true;
                        checkAndStartUnzip();
                        return;
                    } else if (num <= 0) {
                        // 免费次数已用完
                        if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                            dismissForSpecialApp();
                            MemberDialogs.openLogin(activity);
                            AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                    "解压_开始解压");
                            return;
                        } else {
                            MemberDialogs.showVipTip(activity,
                                    "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                            return;
                        }
                    }
                }

                // ── 免费单次文件大小校验（非VIP） ──
                for (String pathStr : pathList) {
                    File file = new File(pathStr);
                    if (!AppConfig.isVip()) {
                        // jieya_yasuo_maxsize is stored as a string in megabytes, and
                        // Float.valueOf throws NumberFormatException if it is not numeric. With
                        // the default "1", the limit is 1,048,576 bytes, and a larger file is
                        // blocked.
                        float free_unzip_maxsize = Float.valueOf((String) ConfigPrefs.getPref(
                                "jieya_yasuo_maxsize", "1"));
                        if (file.length() > free_unzip_maxsize * 1024 * 1024) {
                            if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                                dismissForSpecialApp();
                                MemberDialogs.openLogin(activity);
                                AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                        "解压_开始解压");
                                return;
                            } else {
                                String msg = activity.getString(R.string.toast_unzip_over_free_size,
                                        ConfigPrefs.getPref("jieya_yasuo_maxsize", "1"));
                                MemberDialogs.showVipTip(activity, msg, "解压_文件大小超限");
                                return;
                            }
                        }
                    }
                }

                // ─ 所有检查通过，启动权限/免费次数流程 ─
                freeUnzipPending = !AppConfig.isVip();
                checkAndStartUnzip();

                // This event is logged after checkAndStartUnzip returns, whether that call started
                // extraction or opened a login page.
                MobclickAgent.onEvent(activity, "unzip_submit");
            }
        });

        // 预览按钮点击 — 跳转压缩文件预览页
        previewButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(activity, ZipPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", path);
                bundle.putString("key_unzip_classname", ComfirUnzipActivity.class.getName());
                bundle.putBoolean("key_is_showtoast", false);
                bundle.putString("key_for_from", "压缩包列表");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        builder.setView(view);
        unzipDialog = builder.create();
        // A transparent window background lets the layout's own shape and background show without
        // the default dialog frame.
        unzipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 解压按钮的路由入口。
     * <ul>
     *   <li>若 {@link AndroidVersion#isComboEnabled()} 为真：
     *       有剩余配额则直接解压，否则弹出试用弹窗。</li>
     *   <li>否则：权限已全部授予则直接解压，否则申请存储权限。</li>
     * </ul>
     *
     * @param anchorView 锚定视图
     */
    public void handleUnzipRequest(View anchorView) {
        // When the combo flag is on, only DeviceInfo's storage check decides the route. If storage
        // access is missing, the trial dialog is shown, and its confirm button requests all-files
        // access; otherwise extraction starts directly.
        if (AndroidVersion.isComboEnabled()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showFreeTrialDialog();
            } else {
                startUnzip(anchorView);
            }
        } else if (PermissionHelper.isAllPermissionGranted()) {
            startUnzip(anchorView);
        } else {
            requestWritePermission(anchorView);
        }
    }

    /**
     * 解压按钮的简化入口 — 权限已授予则直接解压，否则申请存储权限。
     */
    public void handleUnzipRequestSimple(View anchorView) {
        // This variant skips the combo check and consults only PermissionHelper.
        if (PermissionHelper.isAllPermissionGranted()) {
            startUnzip(anchorView);
        } else {
            requestWritePermission(anchorView);
        }
    }


    // ──────────────────────────────────────────────
    // Permission Handling
    // ──────────────────────────────────────────────

    /**
     * 执行存储权限申请。
     * <ul>
     *   <li>如果权限未授予且上次拒绝过 → 直接提示去设置页开启</li>
     *   <li>否则 → 发起权限申请并显示权限申请悬浮框</li>
     * </ul>
     *
     * @param anchorView 锚定视图
     */
    public void requestWritePermission(View anchorView) {
        // A new permission helper is created on every call. The field is then read by
        // requestStoragePermission, so that method must run after this line.
        rxPermissions = new ViewContextHelper(activity);
        // This flag is written by requestStoragePermission whenever a request is denied. It is
        // cleared again when the permissions are granted.
        boolean isRefuse = (boolean) ConfigPrefs.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // If read access is still missing after an earlier refusal, the system request is skipped
        // and the user is sent to the settings prompt.
        if (!rxPermissions.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && isRefuse) {
            // 已拒绝过 → 直接提示
            AppHelper.showGoSettingsDialog(activity, activity.getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionPop == null) {
            permissionPop = new PermissionApplyHintPop(activity, PermissionHelper.getStoragePermissions());
        }
        // The request is started before the hint popup is shown. The popup is dismissed from
        // onNext once the combined result arrives.
        requestStoragePermission(anchorView);
        permissionPop.show();
    }

    /**
     * 申请读写存储权限，授予后开始解压，并记录是否被拒绝。
     *
     * @param anchorView 锚定视图
     */
    public final void requestStoragePermission(View anchorView) {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // requestEachCombined yields one result covering both permissions, so granted means both
        // were granted.
        compositeDisposable.add(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.applySchedulers()).subscribeWith(new ResultObserver<PermissionResult>(null) {
            @Override
            public void onNext(PermissionResult permission) {
                if (permissionPop != null) {
                    permissionPop.dismiss();
                }
                // Granted starts extraction and clears the refusal flag. A denial with rationale
                // only sets the flag. A denial without rationale, which is the permanent case,
                // also opens the settings prompt.
                if (permission.granted) {
                    startUnzip(anchorView);
                    ConfigPrefs.putPref("is_refuse_write_permission", false);
                } else if (permission.shouldShowRationale) {
                    ConfigPrefs.putPref("is_refuse_write_permission", true);
                } else {
                    AppHelper.showGoSettingsDialog(activity,
                            activity.getResources().getString(R.string.permission_refuse_write_and_read));
                    ConfigPrefs.putPref("is_refuse_write_permission", true);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }


    /**
     * The dialog is closed only when the running package name equals one of the two fixed names.
     * For any other package this method does nothing.
     */
    public final void dismissForSpecialApp() {
        String packageName = activity.getPackageName();
        if (packageName.equals("com.example.ziptool.one")
                || packageName.equals("com.example.ziptool.two")) {
            dismissUnzipDialog();
        }

    }

    /**
     * 弹出密码输入框等待用户输入密码后重试解压。
     *
     * @param unZipPath 压缩包路径
     * @param isDelOldZip 是否删除原始压缩包
     * @param outPath 输出目录
     */
    public void promptPassword(String unZipPath, boolean isDelOldZip, String outPath){
        // Delegates to showPasswordDialog, which is reached both after the first password-required
        // result and after each wrong password.
        showPasswordDialog(unZipPath,isDelOldZip,outPath);
    }

    // ──────────────────────────────────────────────
    // Unzip Execution
    // ──────────────────────────────────────────────

    /**
     * 启动解压流程的入口。
     * 上报解压次数、是否删除原文件和压缩包大小事件到友盟。
     *
     * @param anchorView 锚定视图
     */
    public final void startUnzip(View anchorView) {
        // 友盟上报解压文件数目
        AnalyticsHelper.logEvent(activity, "Um_Event_UnzipFileCount", "Um_Key_Count", "1");
        // 友盟上报是否删除原文件
        AnalyticsHelper.logEvent(activity, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", "不删除");

        // 检查文件是否已存在
        String outPath = outDir + FileNameUtils.getBaseName(FileNameUtils.getFileName(path));
        // For example, outDir "/sdcard/unzip/" and archive "a.zip" give "/sdcard/unzip/a". If that
        // path already exists, the user is asked first and this method stops.
        if (new File(outPath).exists()) {
            showFileExistsDialog(outPath);
            return;
        }

        // 正常放行
        ConfigPrefs.putPref("watchvideo_num", 0);
        int watchNums = (int) ConfigPrefs.getPref("watchvideo_num", 0);
        new StringBuilder().append("watchNums:").append(watchNums);
        AnalyticsHelper.logEvent(activity, "Um_Event_Unzip_Package", "Um_Key_Size",
                DeviceInfo.getSizeRangeOf(path));
        // isDelOldZip is always false here. The shared outDir is passed as the output, not the
        // per-archive outPath computed above.
        startUnzipTask(path, false, outDir);
    }

    /**
     * 显示 SFX 文件格式说明弹窗。
     */
    public final void showSfxHelp() {
        // The popup is created once and reused on later help clicks.
        if (sfxHelpPop == null) {
            sfxHelpPop = new SfxHelpPop(activity);
        }
        sfxHelpPop.showPopupWindow();
    }

    /**
     * Applies the login rule for the current path, then either shows the ad-backed confirm dialog
     * or moves on to the permission routing. On the free path, login is forced only when the
     * free-use login strategy is on and the user is logged out. On the paid path, login is opened
     * when the login strategy is off and the user is logged out.
     */
    public final void checkAndStartUnzip() {
        if (freeUnzipPending) {
            // 免费解压被允许，但如果可登录且未登录则强制登录
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                dismissForSpecialApp();
                MemberDialogs.openLogin(activity);
                AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        } else if (!AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
            dismissForSpecialApp();
            MemberDialogs.openLogin(activity);
            AnalyticsHelper.logEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition","解压_开始解压");
            return;
        }

        // For non-VIP users with this option on, only the confirm dialog is shown. That dialog
        // posts an ad event and does not itself call handleUnzipRequest.
        if (!AppConfig.isVip() && AppConfig.isAdFreeUnzipShown()) {
            showConfirmDialog();
        } else {
            handleUnzipRequest(unzipButton);
        }
    }

    /**
     * 上报解压失败到友盟，并弹出失败详情弹窗。
     *
     * @param unZipPath 压缩包路径
     * @param errorMsg  失败原因描述
     */
    public void reportUnzipFailure(String unZipPath, String errorMsg) {
        // Both builders describe the field path rather than the unZipPath argument, and each ends
        // with a trailing comma.
        StringBuilder name = new StringBuilder();
        StringBuilder time = new StringBuilder();
        name.append(FileUtils.getFileName(path) + ",");
        time.append(FileUtils.getSize(path) + ",");

        // The report is the error text followed by a bracketed block. The block holds app version,
        // channel, file name, size, user id and current time, separated by bar characters.
        String msg = errorMsg
                + "【"
                + AppUtils.getAppVersionName()
                + "｜"
                + ChannelUtils.getChannel(activity)
                + "｜"
                + name
                + "｜"
                + time
                + " | "
                + AppConfig.getUserId()
                + "|"
                + TimeUtils.getNowString() + "】";
        // 友盟上报解压文件失败
        AnalyticsHelper.logEvent(activity, "Um_Event_StartUnzip", "Um_Key_Failure",
                msg);

        // After the failure is reported, the details dialog is shown with the archive name and
        // either the stored ArchiveManager error or errorMsg.
        showProgressDialog(unZipPath, errorMsg);
    }

    /**
     * 处理解压成功后的流程：
     * <ol>
     *   <li>上报成功事件到友盟</li>
     *   <li>显示吐司 + 文件操作日志</li>
     *   <li>免费解压时更新本地免费解压计数</li>
     *   <li>延迟后发送列表刷新事件、按条件弹出好评引导并关闭页面</li>
     * </ol>
     */
    public void onUnzipSuccess() {
        AnalyticsHelper.logEvent(activity, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        activity.showToast("已解压成功");

        FileLogger.logFileMessage(activity,new File(path), "压缩包解压:解压成功");

        // Only free-path runs add to the local counter. For example, a value of 2 becomes 3, which
        // the next click compares against free_uncompress_zip_num.
        if (freeUnzipPending)
            ConfigPrefs.putPref("local_free_uncompress_zip_num",
                (int)ConfigPrefs.getPref("local_free_uncompress_zip_num",0)+1);
        // Finishing is deferred by 200 ms through the button's view handler, so it runs on the
        // main thread after the toast is queued.
        unzipButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAfterUnzip();
            }
        }, 200);
    }

    private void finishAfterUnzip() {
        // Three bus events ask other screens to refresh the extracted list and the archive list,
        // and to switch to tab 1.
        EventBus.getInstance().post(new UnzipListUpdataEvent(true));
        EventBus.getInstance().post(new ZipListUpdataEvent());
        EventBus.getInstance().post(new TabEvent(1));
        // Config is refreshed before the praise settings are read, so the checks below use the
        // refreshed values.
        AppConfig.refreshConfig();

        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean bean = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean configBean
                    = AppConfig.getPraiseLocationConfig(1);
            new Gson().toJson(bean);
            new Gson().toJson(configBean);

            // 获取各参数
            int minNum = bean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startNums = (int) ConfigPrefs.getPref("start_app_nums", 0);
            int successNum = (int) ConfigPrefs.getPref("unzip_success_num", 0);
            boolean pref = (boolean) ConfigPrefs.getPref("is_show_praise_close_1",
                    true);

            // 判断是否显示好评弹窗
            if (configBean != null
                    && !AppConfig.isPraiseClosed()
                    && !AppConfig.isCheckMode()
                    && !AppConfig.isTryFiveStart()
                    && !AppConfig.isFiveStarRated()
                    && bean.getFunction_praise_close() == 1
                    && startNums >= minNum
                    && successNum >= configBean.getTouch_num_popup()
                    && pref) {
                EventBus.getInstance().post(new ShowPraiseCloseEvent(1));
                // The pref is cleared after posting, so this praise prompt is triggered at most
                // once.
                ConfigPrefs.putPref("is_show_praise_close_1", false);
            }
        }
        // Page 1 is opened before finish, so the user lands there once the host activity closes.
        MemberDialogs.openPage(activity, 1);
        activity.finish();
    }

    /**
     * 在后台线程中执行无密码解压，通过 {@link ObservableEmitter} 回调结果码。
     *
     * @param filePath 压缩包完整路径
     * @param outDir   输出目录
     * @param emitter  数据发射器
     */
    private void unzipInBackground(String filePath, String outDir, ObservableEmitter<Integer> emitter) throws Exception {
        ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(filePath));
        FileUtils.getFileName(filePath);
        FileUtils.getFileExtension(filePath);
        // An empty password string requests a no-password extraction. The returned code is emitted
        // once, followed by completion.
        int code = ArchiveManager.extractArchive(activity,filePath, outDir, "");
        emitter.onNext(code);
        emitter.onComplete();
    }

    /**
     * 执行带密码的解压，在后台线程调用。
     * 与 {@link #unzipInBackground} 的区别在于传入了用户输入的密码。
     *
     * @param filePath 压缩包完整路径
     * @param outDir   输出目录
     * @param password 解压密码
     * @param emitter  数据发射器
     */
    private void unzipWithPasswordInBackground(String filePath, String outDir, String password, ObservableEmitter<Integer> emitter) throws Exception {
        ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(filePath));
        FileUtils.getFileName(filePath);
        FileUtils.getFileExtension(filePath);
        // Identical to the no-password path except that the user's password is forwarded to
        // extractArchive.
        int code = ArchiveManager.extractArchive(activity,filePath, outDir, password);
        emitter.onNext(code);
        emitter.onComplete();
    }

    /**
     * 显示解压失败详情弹窗。
     * 如果 {@link ArchiveManager#errorMessage} 非空则将其展示在弹窗中。
     *
     * @param unZipPath 压缩包路径
     * @param msg       失败原因描述
     */
    public final void showProgressDialog(String unZipPath, String msg) {
        // The dialog is created lazily, and its error text and file name are overwritten on every
        // call.
        if (progressDialog == null) {
            progressDialog = new WheelProgressDialog(activity);
        }
        // A non-empty static error message from ArchiveManager takes precedence over the msg
        // argument.
        if (!TextUtils.isEmpty(ArchiveManager.errorMessage)) {
            progressDialog.setErrorMessage(ArchiveManager.errorMessage);
        } else {
            progressDialog.setErrorMessage(msg);
        }
        progressDialog.setFileName(FileNameUtils.getFileName(unZipPath));
        progressDialog.show();
    }

    /**
     * 执行无密码解压任务。
     * 在后台线程中调用 {@link ArchiveManager#extractZip}，在主线程接收结果：
     * <ul>
     *   <li>{@code code == 0} → {@link #onUnzipSuccess()}</li>
     *   <li>{@code code == 2} → 弹密码框重试</li>
     *   <li>{@code code == 3} → 部分解压成功</li>
     *   <li>{@code code == 5} → 取消解压</li>
     *   <li>其他 → {@link #reportUnzipFailure(String, String)} 上报失败</li>
     * </ul>
     *
     * @param unZipPath 待解压的压缩包路径
     * @param isDelOldZip 是否删除原始压缩包
     * @param outPath 解压输出目录
     */
    public void startUnzipTask(String unZipPath
            , boolean isDelOldZip, String outPath) {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // Observable.create runs unzipInBackground on whatever schedulers applySchedulers sets. An
        // exception thrown inside it is delivered to onError instead of onNext.
        compositeDisposable.add(Observable.<Integer>create(emitter -> unzipInBackground(unZipPath, outPath, emitter))
                .compose(RxUtils.applySchedulers()).subscribeWith(new ResultObserver<Integer>(null) {
            @Override
            public void onNext(Integer code) {
                // Both loading indicators are closed before the code is handled, so any dialog
                // shown afterwards is not covered by them.
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();
                if (code == 0) {
                    onUnzipSuccess();
                } else if (code == 2) {
                    activity.closeWheelProgressDialog();
                    // Result code 2 means a password is needed. The password dialog reuses the
                    // same path, flag and output directory.
                    promptPassword(unZipPath, isDelOldZip
                            , outPath);
                } else if (code == 3) {
                    // Partial extraction is treated as a success, which starts the 200 ms delayed
                    // finish. The partial event is posted right away, before that delayed finish
                    // runs.
                    onUnzipSuccess();
                    // 部分解压成功
                    EventBus.getInstance().post(new UnzipPartEvent());
                } else if (code == 5) {
                    activity.showToast("取消解压");
                } else {
                    // Any code not handled above, including 1 and 4, is reported as a generic
                    // failure.
                    reportUnzipFailure(unZipPath, activity.getString(R.string.unzip_fail));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();
                // The exception message, which may be null, becomes the reported error text.
                reportUnzipFailure(unZipPath, e.getMessage());
            }
        }));
    }

/**
     * 执行带密码的解压任务。
     * 解压成功后以 {@code unZipPath} 为 key 将密码存入 {@link ConfigPrefs}，
 * 方便下次对同一压缩包使用相同密码时自动填充。
  *
     * @param unZipPath 压缩包路径
     * @param isDelOldZip 是否删除原始压缩包
     * @param outPath 输出目录
     * @param password 解压密码
     */
    public void startUnzipWithPasswordTask(String unZipPath, boolean isDelOldZip, String outPath, String password) {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(Observable.<Integer>create(emitter -> unzipWithPasswordInBackground(unZipPath, outPath, password, emitter))
                .compose(RxUtils.applySchedulers()).subscribeWith(new ResultObserver<Integer>(null) {
            @Override
            public void onNext(Integer code) {
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();
                new StringBuilder().append("code:").append(code);
                if (code == 0) {
                    onUnzipSuccess();
                    // The password is saved under the archive path as its key, and
                    // showPasswordDialog reads it back as the prefill for the same archive.
                    ConfigPrefs.putPref(unZipPath, password);
                    activity.showToast("解压成功");
                } else if (code == 2) {
                    // A wrong password shows a toast and reopens the prompt. This repeats until
                    // the password is accepted or the user cancels.
                    activity.showToast(activity.getString(R.string.psd_error));
                    promptPassword(unZipPath, isDelOldZip, outPath);
                } else if (code == 3) {
                    onUnzipSuccess();
                    // 部分解压成功
                    EventBus.getInstance().post(new UnzipPartEvent());
                } else if (code == 5) {
                    activity.showToast("取消解压");
                } else {
                    reportUnzipFailure(unZipPath, activity.getString(R.string.unzip_fail));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                activity.dismissLoadingCustomDialog();
                activity.closeWheelProgressDialog();
                // Unlike the no-password task, the stack trace is not printed here.
                reportUnzipFailure(unZipPath, e.getMessage());
            }
        }));
    }

    // ──────────────────────────────────────────────
    // Dialog Lifecycle
    // ──────────────────────────────────────────────

    /** 关闭解压确认弹窗 */
    public void dismissUnzipDialog() {
        // This relies on the constructor having built unzipDialog through initViews.
        unzipDialog.dismiss();
    }

    /**
     * 显示解压确认弹窗。
     * 设置弹窗宽度为屏幕宽度的 80%，不允许点外部关闭。
     */
    public void showUnzipDialog() {
        // The dialog is shown before its window attributes are read and changed. For example, a
        // 1080-pixel-wide screen gives a width of 864.
        unzipDialog.show();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = unzipDialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.8);
        // This blocks only outside touches; the back key can still cancel the dialog.
        unzipDialog.setCanceledOnTouchOutside(false);
        unzipDialog.getWindow().setAttributes(lp);
    }

    /** 弹出确认解压弹窗，确认后发送插屏广告事件 */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(activity);
        }
        confirmDialog.setMessage("确认解压文件吗？");
        // Confirming only posts the interstitial-ad event with type 4. Extraction is not started
        // from this method.
        confirmDialog.setListener(new ConfirmDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                EventBus.getInstance().post(new ShowInsertAdEvent(activity,4));
            }
        });
        confirmDialog.show();
    }

    /**
     * 弹出"文件已存在"提示弹窗。
     * 用户确认时刷新已存在文件的修改时间并重新解压，取消则仅关闭弹窗。
     *
     * @param outPath 已存在文件的完整路径
     */
    public final void showFileExistsDialog(String outPath) {
        if (existDialog == null) {
            // The message is fixed when the dialog is first created; only the listener is
            // refreshed on later calls.
            existDialog = new BaseHitDialog(activity, activity.getString(
                    R.string.toast_unzip_aleady_exist), null, null);
        }
        // The listener is replaced on each call, so it captures the current outPath.
        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                ConfigPrefs.putPref("watchvideo_num", 0);
                File file = new File(outPath);
                if (file.exists()) {
                    // If the existing output folder is still present, its modified time is set to
                    // now.
                    file.setLastModified(System.currentTimeMillis());
                }
                existDialog.dismiss();
                // startUnzipTask is called directly, skipping the exists check in startUnzip, so
                // extraction goes into the same output directory again.
                startUnzipTask(path,false
                        , outDir);
            }

            @Override
            public void onCancel() {
                existDialog.dismiss();
            }
        });
        existDialog.show();
    }

    /**
     * 显示密码输入弹窗（解压需要密码时调用）。
     * 自动从 {@link ConfigPrefs} 读取上次使用的密码填充，用户确认后触发带密码解压。
     *
     * @param unZipPath 压缩包路径
     * @param isDelOldZip 是否删除原始压缩包
     * @param outPath 输出目录
     */
    public final void showPasswordDialog(String unZipPath,boolean isDelOldZip, String outPath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(activity);
        }
        passwordDialog.setTitle(FileNameUtils.getFileName(unZipPath));
        passwordDialog.setCancelText("取消");
        // The prefill comes from the password saved under this archive path after an earlier
        // successful extraction, or an empty string if none was saved.
        String psd = (String) ConfigPrefs.getPref(unZipPath, "");
        MyXeditText input = passwordDialog.getInputView();
        input.setText(psd);
        passwordDialog.setListener(new PasswordDialog.PasswordListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String password) {
                // The text is read from the input view, not from the callback argument, and
                // trimmed. An input of only spaces counts as empty, shows a toast and leaves the
                // dialog open.
                String inputPassword = input.getText().toString().trim();
                if (TextUtils.isEmpty(inputPassword)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                // The dialog is dismissed before the task starts, so a wrong password reopens it
                // fresh through promptPassword.
                startUnzipWithPasswordTask(unZipPath, isDelOldZip, outPath, inputPassword);
            }
        });
        passwordDialog.show();
    }

    /**
     * 显示试用提示弹窗，用户确认时调用 {@link DeviceInfo#openVipPage}。
     */
    public final void showFreeTrialDialog() {
        if (reviewDialog == null) {
            // The dialog is built with the trial permission list and reused afterwards.
            reviewDialog = new PermissionDialog(activity, PermissionHelper.getTrialPermissions());
        }
        reviewDialog.setOnDialogClickListener(new PermissionDialog.ClickListener() {
            @Override
            public void onConfirm() {
                // Confirming requests all-files access from the system. Cancel does nothing.
                DeviceInfo.requestAllFilesAccess(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        reviewDialog.show();
    }
}
