/*
 * Shows a confirmation dialog for one archive file, then runs a chain of membership, login,
 * permission and overwrite checks before extracting the file into an output folder.
 * showUnzipDialog sets zipPath and builds the view, and showDialog displays it. A tap on unzip
 * goes through the quota checks, then startUnzipFlow, onUnzipClick, unzipFile and finally
 * startUnzip. startUnzip runs ArchiveManager.extractArchive through an Rx Observable and branches
 * on its integer result: 0 success, 2 password needed, 3 partial success, 5 cancelled, anything
 * else failure. The fields zipPath, outputDir and useFreeQuota are shared across these steps, and
 * a success after 200 ms closes the dialog, posts refresh events and may finish the host activity.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.Manifest;
import app.util3.ChannelUtils;
import app.util3.AppHelper;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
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

import app.config.AppConfig;
import app.config.MemberDialogs;
import dialog.WheelProgressDialog;
import listener.ResultObserver;
import listener.ViewClickListener;
import permission.PermissionDialog;
import permission.PermissionHelper;
import permission.PermissionResult;
import permissions.ViewContextHelper;
import app.config2.ConfigPrefs;
import app.config4.PathConstants;
import app.util3.DeviceInfo;
import app.util3.AnalyticsHelper;
import app.archive2.ArchiveManager;
import app.archive2.CollectionUtils;
import app.util2.DateUtils;
import app.util3.AndroidVersion;
import app.util3.FileExistenceUtils;
import util.FileNameUtils;
import app.archive2.FileLogger;
import app.util3.FileIconHelper;
import app.util3.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 快捷压缩文件，解压对话框
 */
public class ComfirUnzipDialog
{
    public static final String TAG = "ComfirUnzipDialog";
    /**
     * Host screen, used for inflating views, toasts, loading dialogs, analytics context and the
     * final finish() call.
     */
    public BaseActivity activity;
    /**
     * Created only by buildDialog; showDialog and dismissDialog dereference it, so buildDialog
     * (via showUnzipDialog) must run before either.
     */
    public AlertDialog dialog;
    public ImageView iconView;
    public TextView fileNameView;
    public TextView timeView;
    public TextView helpView;
    public TextView unzipView;
    public TextView previewView;
    public SfxHelpPop helpPop;  // 帮助页面弹窗
    /**
     * Set by showUnzipDialog and read at click time by nearly every step, including the success
     * log and failure analytics, even where a different zipFile argument is passed.
     */
    public String zipPath;
    /**
     * unzipFile joins this directly to the archive base name with no separator in between, so the
     * value set in showUnzipDialog ends with File.separator.
     */
    public String outputDir;
    /**
     * Sent as an analytics value and handed to the preview screen under key_for_from.
     */
    public String fromKey = "";
    /**
     * Recreated on each checkPermissionThenUnzip call; requestStoragePermission reads it, so it
     * must be set before that request runs.
     */
    public ViewContextHelper permissions;
    public PermissionApplyHintPop permissionHintPop;
    public BaseHitDialog hintDialog;//提示对话框
    public PermissionDialog clickDialog;
    /**
     * Built once with its message; its click listener is replaced on every showExistsDialog call
     * so the captured path is current.
     */
    public BaseHitDialog existDialog;
    public PasswordDialog passwordDialog;
    /**
     * Reused for every failure display; showUnzipProgress only replaces its message and file name.
     */
    public WheelProgressDialog progressDialog;
    //解压完后是否关闭
    public boolean finishAfterUnzip = true;
    /** 标记本次解压是否使用免费额度 */
    public boolean useFreeQuota = false;


    /**
     * 显示解压对话框
     *
     * @param path
     */
    public void showUnzipDialog(String path, String fromKey)
    {
        // zipPath must be assigned before buildDialog, which reads it for the icon, the name and
        // the modified time.
        zipPath = path;
        buildDialog();
        // Assigned after building, which is fine because the preview listener reads the field only
        // when tapped.
        this.fromKey = fromKey;
        outputDir = PathConstants.unzipDir;
        // This is a substring test, not a prefix test. An archive already under the default unzip
        // folder is extracted beside itself: for an archive at <unzipDir>a/b.zip, outputDir
        // becomes <unzipDir>a/ instead of the default.
        if (path.contains(outputDir)) {
            outputDir = new File(path).getParent() + File.separator;
        }
        AnalyticsHelper.onEventValue(activity, "Um_Event_Unzip_PopupTrigger", "Um_Key_Frequency", fromKey);
    }

    public void showDialog()
    {
        // The window attributes are read and written back after show(), so the 80% width replaces
        // the size the window got when shown. For example, a 1080 px wide screen gives (int)(1080
        // * 0.8) = 864 px.
        dialog.show();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = (int) (width * 0.8);//宽度设为屏幕宽度的80%
        // Touches outside do not close it; the close icon, help and preview handlers call
        // dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Uses the default finishAfterUnzip of true, so a successful unzip finishes the host activity.
     */
    public ComfirUnzipDialog(BaseActivity activity)
    {
        this.activity = activity;
        outputDir = PathConstants.unzipDir;
    }

    /**
     * Lets callers keep the host activity open after a successful unzip by passing false.
     */
    public ComfirUnzipDialog(BaseActivity activity, boolean finishAfterUnzip)
    {
        this.activity = activity;
        this.finishAfterUnzip = finishAfterUnzip;
        outputDir = PathConstants.unzipDir;
    }

    /**
     * 创建对话框
     */
    public final void buildDialog()
    {
        // Builds a fresh view and AlertDialog on each call, replacing the previous view fields and
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_zip_click_select, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog();
            }
        });
        iconView = (ImageView) view.findViewById(R.id.iv_zip);
        fileNameView = (TextView) view.findViewById(R.id.tv_file_name);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        helpView = (TextView) view.findViewById(R.id.tv_help);
        unzipView = (TextView) view.findViewById(R.id.tv_unzip);
        previewView = (TextView) view.findViewById(R.id.tv_preview);
        // Sets only the underline flag on the paint, replacing any other paint flags on the
        // preview text.
        previewView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        FileIconHelper.setFileIcon(iconView, zipPath);
        fileNameView.setText(FileNameUtils.getFileName(zipPath));
        // For a missing file, File.lastModified returns 0, so the epoch time is shown.
        timeView.setText(DateUtils.formatDateTime(new File(zipPath).lastModified()));

        helpView.setOnClickListener(new ViewClickListener()
        {
            @Override
            public void onViewClick(View v)
            {
                // The dialog is closed before the help popup appears, and nothing in the popup
                // path reopens it.
                dismissDialog();
                showHelpPop();
            }
        });
        // 解压文件
        unzipView.setOnClickListener(new ViewClickListener()
        {
            @Override
            public void onViewClick(View v)
            {
                AnalyticsHelper.onEvent(activity, "Zhtj_Unzip_EntryClick");
                // The list holds only zipPath, so the emptiness check, the analytics loop and the
                // batch-size test below all see exactly one entry.
                List<String> list = new ArrayList<>();
                list.add(zipPath);
                if (CollectionUtils.isEmpty(list)) {
                    activity.showToast("请先选择需要解压的文件");
                    return;
                }
                for (String path1 : list) {
                    AnalyticsHelper.onEventValue(activity, "Um_Event_UnzipFormat", "Um_Key_FormatType", FileUtils.getFileExtension(path1));
                    AnalyticsHelper.onEventValue(activity, "Um_Event_ZipName", "Um_Key_ClickPosition", FileUtils.getFileName(path1));
                }
                // Total size of the list, compared below against limits stored in megabytes.
                long size = FileExistenceUtils.getTotalSize(list);
                // In review mode the stored status alone decides: 1 sends the user to login, 0
                // starts a free-quota unzip, and any other value ends at login or the VIP prompt.
                // Every branch returns, so the later size and quota checks are skipped.
                if (AppConfig.isCheckMode()) {
                    int checkReviewModeUnzipTrial = AppConfig.getUncompressZipFreeStatus();
                    if (checkReviewModeUnzipTrial == 1) {
                        MemberDialogs.toLogin(activity);
                        AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                        return;
                    } else if (checkReviewModeUnzipTrial == 0) {
                        useFreeQuota = true;
                        startUnzipFlow();
                        return;
                    } else {
                        if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                            MemberDialogs.toLogin(activity);
                            AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                            return;
                        }
                        MemberDialogs.showVipTip(activity, "免费次数已用完，开通会员可无限制使用", "解压_审核模式_免费次数已用完");
                        return;
                    }
                }
                // A limit of 0 disables this check. Otherwise megabytes are converted to bytes
                // using long math: a limit of 100 gives 104,857,600, and a size equal to the limit
                // is already rejected.
                int max_size = (int) ConfigPrefs.getPref("jieya_maxsize", 0);
                if (!AppConfig.isVip() && max_size != 0 && size >= max_size * 1024L * 1024) {
                    if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                        MemberDialogs.toLogin(activity);
                        AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                        return;
                    }
                    // The message is formatted with the same preference, read with a default of 1
                    // instead of 0.
                    String msg = activity.getString(R.string.toast_unzip_over_free_size, ConfigPrefs.getPref("jieya_maxsize", 1));
                    MemberDialogs.showVipTip(activity, msg, "解压_文件大小超限");
                    return;
                }
                // Non-VIP users are refused batches; not reached with the single-entry list built
                // above.
                if (!AppConfig.isVip() && list.size() > 1) {
                    if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                        MemberDialogs.toLogin(activity);
                        AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                        return;
                    }
                    String msg = "批量解压是会员功能，开通会员可无限使用";
                    MemberDialogs.showVipTip(activity, msg, "解压_批量解压");
                    return;
                }
                // Server-granted free uses minus locally counted uses. With free 3 and local 1,
                // local < free, so a free-quota unzip starts. With free 0 and local 0, leftFreeNum
                // is 0 and a non-VIP user gets login or the VIP prompt. VIP users skip both
                // branches.
                int free_num = (int) ConfigPrefs.getPref("free_uncompress_zip_num", 0);
                int local_num = (int) ConfigPrefs.getPref("local_free_uncompress_zip_num", 0);
                int leftFreeNum = free_num - local_num;

                if (!AppConfig.isVip() && local_num < free_num) {
                    useFreeQuota = true;
                    startUnzipFlow();
                    return;
                } else if (!AppConfig.isVip() && leftFreeNum <= 0) {
                    if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                        MemberDialogs.toLogin(activity);
                        AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                        return;
                    }
                    MemberDialogs.showVipTip(activity, "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                    return;
                }
                for (String path2 : list) {
                    File file = new File(path2);
                    if (!AppConfig.isVip()) {
                        // The per-file limit is stored as a string and parsed as float megabytes:
                        // "1.5" gives 1,572,864 bytes. A non-numeric value makes Float.valueOf
                        // throw NumberFormatException.
                        float yasuo_maxsize = Float.valueOf((String) ConfigPrefs.getPref("jieya_yasuo_maxsize", "1"));
                        if (file.length() > yasuo_maxsize * 1024 * 1024) {
                            if (AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                                MemberDialogs.toLogin(activity);
                                AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");

                                return;
                            }
                            String msg = activity.getString(R.string.toast_unzip_over_free_size, ConfigPrefs.getPref("jieya_yasuo_maxsize", "1"));
                            MemberDialogs.showVipTip(activity, msg, "解压_文件大小超限");

                            return;
                        }
                    }
                }
                // Reaching here, the unzip counts against the free quota exactly when the user is
                // not VIP.
                useFreeQuota = !AppConfig.isVip();
                startUnzipFlow();

                // Sent only on this final path; the earlier branches that start startUnzipFlow
                // return before this event.
                MobclickAgent.onEvent(activity, "unzip_submit");

            }
        });
        previewView.setOnClickListener(new ViewClickListener()
        {
            @Override
            public void onViewClick(View v)
            {
                // Dismissing first keeps the dialog from staying behind the preview screen. The
                // extras tell ZipPreviewActivity which archive to open, which unzip screen class
                // to use, to suppress its toast, and the entry source.
                dismissDialog();
                Intent intent = new Intent(activity, ZipPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", zipPath);
                bundle.putString("key_unzip_classname", ComfirUnzipActivity.class.getName());
                bundle.putBoolean("key_is_showtoast", false);
                bundle.putString("key_for_from", fromKey);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // The transparent window background lets the inflated layout's own background define the
        // visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 点击解压
     *
     * @param view
     */
    public void onUnzipClick(final View view)
    {
        // On scoped-storage systems access is checked through DeviceInfo and requested through an
        // explanation dialog. Otherwise the runtime storage permission path is used.
        if (AndroidVersion.isScopedStorage()) {
            if (DeviceInfo.hasStoragePermission()) {
                unzipFile(view);
            } else {
                showClickDialog();
            }
        } else {
            if (PermissionHelper.hasStoragePermission()) {
                unzipFile(view);
            } else {
                checkPermissionThenUnzip(view);
            }
        }
    }

    /**
     * Same as onUnzipClick but without the scoped-storage branch, always using the runtime
     * permission check.
     */
    public void onUnzipClickLite(final View view)
    {
        if (PermissionHelper.hasStoragePermission()) {
            unzipFile(view);
        } else {
            checkPermissionThenUnzip(view);
        }

    }

    public final void showClickDialog()
    {
        // Created once; the listener is set again on each call before showing.
        if (clickDialog == null) {
            clickDialog = new PermissionDialog(activity, PermissionHelper.getPermissionList());
        }
        clickDialog.setOnDialogClickListener(new PermissionDialog.ClickListener()
        {
            @Override
            public void onConfirm()
            {
                // Confirm asks for all-files access; cancel does nothing and leaves the unzip not
                // started.
                DeviceInfo.requestAllFilesAccess(activity);
            }

            @Override
            public void onCancel()
            {
            }
        });
        clickDialog.show();
    }

    public void checkPermissionThenUnzip(View view)
    {
        permissions = new ViewContextHelper(activity);
        // The flag is written by requestStoragePermission after a denial and cleared after a
        // grant.
        boolean is_refuse_write_permission = (boolean) ConfigPrefs.getPref("is_refuse_write_permission", false);

        boolean isGrantedStorage = permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);

        // After an earlier denial with read access still missing, the user is sent to system
        // settings instead of being asked again.
        if (!isGrantedStorage && is_refuse_write_permission) {
            AppHelper.showGoSettingsDialog(activity, activity.getResources().getString(R.string.permission_refuse_write_and_read));

        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(activity, PermissionHelper.getHintPermissionList());
            }
            // The request is started first and the hint popup shown over it; onNext of the request
            // dismisses the popup.
            requestStoragePermission(view);
            permissionHintPop.showPopupWindow();
        }

    }

    public final void startUnzipFlow()
    {
        // The login gate depends on the quota mode. A free-quota unzip needs login when the
        // free-use login strategy is on. A non-free unzip goes to login when the login strategy
        // flag is off and the user is not logged in.
        if (useFreeQuota) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberDialogs.toLogin(activity);
                AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        } else {
            if (!AppConfig.isLoginStrategyOn() && !AppConfig.isLoggedIn()) {
                MemberDialogs.toLogin(activity);
                AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        }
        // For non-VIP users with this flag set, only the confirm dialog is shown and the
        // extraction is not started from here.
        if (!AppConfig.isVip() && AppConfig.isAdFreeUnzipShown()) {
            showConfirmDialog();
            return;
        }
        // unzipView is passed only so it can be forwarded down to unzipFile; the view argument is
        // not otherwise used.
        onUnzipClick(unzipView);
    }

    public final void unzipFile(final View view)
    {
        AnalyticsHelper.onEventValue(activity, "Um_Event_UnzipFileCount", "Um_Key_Count", "1");

        //是否删除压缩包
        AnalyticsHelper.onEventValue(activity, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", "不删除");
        //解压置顶已存在的文件时候的弹窗处理
        String name = FileNameUtils.getFileName(zipPath);
        // The target folder is outputDir joined directly with the base name returned by
        // FileNameUtils.
        String dirName = FileNameUtils.getNameWithoutExtension(name);
        String filepath = outputDir + dirName;

        // An existing target folder stops the flow here; extraction resumes only if the user
        // confirms in the exists dialog.
        if (new File(filepath).exists()) {
            showExistsDialog(filepath);
            return;
        }

        // The counter is reset to 0 and read back, so watchNums is always 0 at this point.
        ConfigPrefs.putPref("watchvideo_num", 0);
        int watchNums = (int) ConfigPrefs.getPref("watchvideo_num", 0);
        AnalyticsHelper.onEventValue(activity, "Um_Event_Unzip_Package", "Um_Key_Size", DeviceInfo.getSizeRangeOf(zipPath));

        // The useFreeQuota argument is always false here; onUnzipSuccess reads the field, not this
        // argument.
        startUnzip(zipPath, false, outputDir);
    }

    public void dismissDialog()
    {
        // Throws if buildDialog has never run, since dialog would still be null.
        dialog.dismiss();
    }

    /**
     * 显示帮助弹窗
     */
    public final void showHelpPop()
    {
        // The popup is created on first use and reused afterwards.
        if (helpPop == null) {
            helpPop = new SfxHelpPop(activity);
        }
        helpPop.showPopupWindow();
    }

    /**
     * 请求写入权限
     */
    public final void requestStoragePermission(final View view)
    {
        new CompositeDisposable().add(
                permissions
                        .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxUtils.ioMain())
                        .subscribeWith(
                                new ResultObserver<PermissionResult>(null)
                                {
                                    @Override
                                    public void onNext(PermissionResult permissionResult)
                                    {
                                        // The hint popup shown by checkPermissionThenUnzip is
                                        // closed before the result is handled.
                                        if (permissionHintPop != null) {
                                            permissionHintPop.dismiss();
                                        }
                                        // A grant unzips and clears the refusal flag. A denial
                                        // that can still be asked again only sets the flag. A
                                        // permanent denial also opens the settings dialog.
                                        if (permissionResult.granted) {
                                            // 用户已经同意该权限
                                            unzipFile(view);
                                            ConfigPrefs.putPref("is_refuse_write_permission", false);
                                        } else if (permissionResult.shouldShowRationale) {
                                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                            ConfigPrefs.putPref("is_refuse_write_permission", true);
                                        } else {
                                            // 用户拒绝了该权限，并且选中『不再询问』
                                            AppHelper.showGoSettingsDialog(activity, activity.getResources().getString(R.string.permission_refuse_write_and_read));
                                            ConfigPrefs.putPref("is_refuse_write_permission", true);
                                        }
                                    }

                                    // Request errors are swallowed, leaving the unzip not started
                                    // and the flag unchanged.
                                    @Override
                                    public void onError(Throwable e)
                                    {
                                    }
                                }
                        )
        );
    }

    /**
     * 开始解压
     */
    public void startUnzip(final String zipFile, final boolean useFreeQuota, final String outputDir)
    {
        // Extraction runs inside Observable.create, and the single emitted code drives the UI
        // branches in onNext.
        final CompositeDisposable disposable = new CompositeDisposable();
        Observable<Integer> observable = Observable.create(emitter -> emitUnzipResult(zipFile, outputDir, emitter));
        disposable.add(observable
                .compose(RxUtils.ioMain())
                .subscribeWith(
                        new ResultObserver<Integer>(null)
                        {

                            @Override
                            public void onNext(Integer code)
                            {
                                // Both loading indicators are closed before branching, so every
                                // result leaves them dismissed.
                                activity.dismissLoadingCustomDialog();
                                activity.closeWheelProgressDialog();

                                // 0 means full success. 2 needs a password and reopens the input.
                                // 3 is treated as success and also announces a partial unzip
                                // through UnzipPartEvent. 5 is a user cancel. Any other code is a
                                // failure.
                                if (code == 0) {
                                    // 解压成功
                                    onUnzipSuccess();
                                } else if (code == 2) {
                                    activity.closeWheelProgressDialog();
                                    // The password dialog re-runs extraction with the same
                                    // archive, flag and output folder.
                                    promptPassword(zipFile, useFreeQuota, outputDir);
                                } else if (code == 3) {
                                    onUnzipSuccess();
                                    RxBus.get().post(new UnzipPartEvent());
                                } else if (code == 5) {
                                    activity.showToast("取消解压");
                                } else {
                                    // 解压失败
                                    onUnzipFailed(zipFile, activity.getString(R.string.unzip_fail));
                                }
                            }

                            @Override
                            public void onError(Throwable throwable)
                            {
                                // A thrown exception is reported through onUnzipFailed with the
                                // exception's message.
                                super.onError(throwable);
                                throwable.printStackTrace();
                                activity.dismissLoadingCustomDialog();
                                activity.closeWheelProgressDialog();
                                // 解压失败
                                onUnzipFailed(zipFile, throwable.getMessage());
                            }
                        }
                ));

    }

    /**
     * Extracts with an empty password, then emits exactly one result code and completes.
     */
    private void emitUnzipResult(String zipFile, String outputDir, ObservableEmitter<Integer> e) throws Exception
    {
        ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(zipFile));
        FileUtils.getFileName(zipFile);
        FileUtils.getFileExtension(zipFile);
        // The returned code decides the branch in startUnzip's onNext; any exception propagates to
        // onError.
        int code = ArchiveManager.extractArchive(activity, zipFile, outputDir, "");
        e.onNext(code);
        e.onComplete();
    }

    /**
     * Identical to emitUnzipResult except the password the user typed is passed to extractArchive.
     */
    private void emitUnzipResultWithPassword(String zipFile, String outputDir, String password, ObservableEmitter<Integer> e) throws Exception
    {
        ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(zipFile));
        FileUtils.getFileName(zipFile);
        FileUtils.getFileExtension(zipFile);
        int code = ArchiveManager.extractArchive(activity, zipFile, outputDir, password);
        e.onNext(code);
        e.onComplete();
    }

  public final void showExistsDialog(String path)
    {
        if (existDialog == null) {
            // Passing null for both button texts leaves them to BaseHitDialog's defaults.
            existDialog = new BaseHitDialog(activity, activity.getString(R.string.toast_unzip_aleady_exist), null, null);
        }
        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener()
        {
            @Override
            public void onRightClick()
            {
                // Confirming resets the counter, touches the existing folder's modified time, and
                // extracts into the same outputDir. The existence check in unzipFile is skipped on
                // this path.
                ConfigPrefs.putPref("watchvideo_num", 0);
                File file = new File(path);
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis());
                }
                existDialog.dismiss();
                // Uses the fields zipPath and outputDir, not the path argument, which is only used
                // for the timestamp.
                startUnzip(zipPath, false, outputDir);
            }

            @Override
            public void onLeftClick()
            {
                // Cancel just closes the dialog, leaving the folder untouched and no extraction
                // started.
                existDialog.dismiss();
            }
        });
        existDialog.show();
    }
  /**
   * Delegates directly to showPasswordDialog.
   */
  public void promptPassword(String zipFile, boolean useFreeQuota, String outputDir)
    {
        showPasswordDialog(zipFile, useFreeQuota, outputDir);
    }
  public final void showPasswordDialog(final String zipFile, final boolean useFreeQuota, final String outputDir)
    {
        // Created once; title, text and listener are refreshed on every call.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(activity);
        }
        passwordDialog.setTitle(FileNameUtils.getFileName(zipFile));
        passwordDialog.setCancelText("取消");
        // The last password that worked is stored under the archive path as the preference key, so
        // it prefills the input on the next prompt.
        final String password = (String) ConfigPrefs.getPref(zipFile, "");
        //输入框
        final MyXeditText input = passwordDialog.getInputView();
        input.setText(password);
        passwordDialog.setInputListener(new PasswordDialog.InputListener()
        {
            @Override
            public void onCancel()
            {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String msg)
            {
                // The typed text is read straight from the input and trimmed, ignoring msg. An
                // empty result keeps the dialog open with a toast.
                String password = input.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                // The dialog closes before the background extraction starts.
                startUnzipWithPassword(zipFile, useFreeQuota, outputDir, password);
            }
        });
        passwordDialog.show();
    }

    public void startUnzipWithPassword(final String zipFile, final boolean useFreeQuota, final String outputDir, final String password)
    {
        // Same result handling as startUnzip, but with an explicit password and different handling
        // of codes 0 and 2.
        final CompositeDisposable disposable = new CompositeDisposable();
        Observable<Integer> observable = Observable.create(emitter -> emitUnzipResultWithPassword(zipFile, outputDir, password, emitter));
        disposable.add(observable
                .compose(RxUtils.ioMain())
                .subscribeWith(
                        new ResultObserver<Integer>(null)
                        {
                            @Override
                            public void onNext(Integer code)
                            {
                                activity.dismissLoadingCustomDialog();
                                activity.closeWheelProgressDialog();
                                if (code == 0) {
                                    // 解压成功
                                    onUnzipSuccess();
                                    // Only a full success saves the password, keyed by zipFile.
                                    // The user then sees two toasts, one from onUnzipSuccess and
                                    // one here.
                                    ConfigPrefs.putPref(zipFile, password);
                                    activity.showToast("解压成功");
                                } else if (code == 2) {
                                    // A wrong password reopens the prompt, which repeats until the
                                    // password is accepted or the user cancels.
                                    activity.showToast(activity.getString(R.string.psd_error));
                                    promptPassword(zipFile, useFreeQuota, outputDir);
                                } else if (code == 3) {
                                    onUnzipSuccess();
                                    RxBus.get().post(new UnzipPartEvent());
                                } else if (code == 5) {
                                    activity.showToast("取消解压");
                                } else {
                                    // 解压失败
                                    onUnzipFailed(zipFile, activity.getString(R.string.unzip_fail));
                                }
                            }

                            @Override
                            public void onError(Throwable throwable)
                            {
                                // Unlike startUnzip, the stack trace is not printed before
                                // reporting.
                                super.onError(throwable);
                                activity.dismissLoadingCustomDialog();
                                activity.closeWheelProgressDialog();
                                onUnzipFailed(zipFile, throwable.getMessage());
                            }
                        }
                ));

    }

    /**
     * 显示加载进度
     */
    public final void showUnzipProgress(final String zipFile, String errorMsg)
    {
        // Created on first failure and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new WheelProgressDialog(activity);
        }
        // The dialog is reused. ArchiveManager's error text is shown when it has some, and the
        // passed message otherwise.
        if (!TextUtils.isEmpty(ArchiveManager.errorMessage)) {
            progressDialog.setErrorMessage(ArchiveManager.errorMessage);
        } else {
            progressDialog.setErrorMessage(errorMsg);
        }
        // The archive's file name is shown with the error text before the dialog is displayed.
        progressDialog.setFileName(FileNameUtils.getFileName(zipFile));
        progressDialog.show();
    }

    /**
     * 解压失败
     */
    public void onUnzipFailed(final String zipFile, String errorMsg)
    {

        // Name and size come from the zipPath field. The commas are appended so each value ends
        // with a separator in the report.
        String name = FileUtils.getFileName(zipPath);
        String path = FileUtils.getSize(zipPath);
        String fileName = name + ",";
        String filePath = path + ",";

        // The report wraps the message with app version, channel, file name, size, user id and
        // current time inside 【】, separated by bars, and sends it as a failure analytics value.
        String errorMess = errorMsg + "【" + AppUtils.getAppVersionName() + "｜" + ChannelUtils.getChannel(activity) + "｜" + fileName + "｜" + filePath + " | " + AppConfig.getUserId() + "|" + TimeUtils.getNowString() + "】";
        AnalyticsHelper.onEventValue(activity, "Um_Event_StartFromPopupUnzip", "Um_Key_Failure", errorMess);
        // The user sees the failure in the progress dialog, with ArchiveManager's text preferred
        // over errorMsg.
        showUnzipProgress(zipFile, errorMsg);
    }

    /**
     * 解压完成
     */
    public void onUnzipSuccess()
    {
        AnalyticsHelper.onEventValue(activity, "Um_Event_StartFromPopupUnzip", "Um_Key_Sucess", "解压成功");
        activity.showToast("已解压成功");
        FileLogger.logFileMessage(activity, new File(zipPath), "压缩包解压:解压成功");

        // The field, not the method argument, decides whether a free use is counted. With
        // local_num 1 and free 3, local becomes 2, leaving one free unzip.
        if (useFreeQuota) {
            //将当前记录记录到本地
            int local_num = (int) ConfigPrefs.getPref("local_free_uncompress_zip_num", 0);
            ConfigPrefs.putPref("local_free_uncompress_zip_num", local_num + 1);
        }
        // Posting through unzipView runs the cleanup on the UI thread 200 ms later, after the
        // success toast has appeared.
        unzipView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                onUnzipFinished();
            }
        }, 200);
    }

    /**
     * 解压完成后，关闭界面
     */
    private void onUnzipFinished()
    {
        // The dialog closes first, then the list refresh events are posted and the tab switches to
        // index 1.
        dismissDialog();
        // 发送刷新事件
        RxBus.get().post(new UnzipListUpdataEvent(true));
        //更新压缩列表事件
        RxBus.get().post(new ZipListUpdataEvent());
        //切换到已压缩列表
        RxBus.get().post(new TabEvent(1));
        // The config is refreshed before the VIP check below, so that check uses current data.
        AppConfig.refreshConfig();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean praiseCloseConfigBean = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean unzipLoactionConfig = AppConfig.getPraiseLocationConfig(1);
            new Gson().toJson(praiseCloseConfigBean);
            new Gson().toJson(unzipLoactionConfig);

            // The praise prompt needs all of these: a location config present, praise not closed,
            // not in review mode, no five-star attempt or rating, the function switch equal to 1,
            // launches at or above min_num (for example 5 launches against a minimum of 3 passes)
            // and unzip successes at or above touch_num_popup.
            int launchAppNumNeed = praiseCloseConfigBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int launchAppNumActually = (int) ConfigPrefs.getPref("start_app_nums", 0);
            int touchNum = (int) ConfigPrefs.getPref("unzip_success_num", 0);
            // Defaults to true and is set false after the first prompt, so the prompt appears at
            // most once.
            boolean isShow = (boolean) ConfigPrefs.getPref("is_show_praise_close_1", true);
            //启动app总次数活动次数大于活动要求次数时，在解压成功后弹评论或关闭
            if (unzipLoactionConfig != null && !AppConfig.isPraiseClosed() && !AppConfig.isCheckMode() && !AppConfig.isTryFiveStart() && !AppConfig.isFiveStarRated()
                    && praiseCloseConfigBean.getFunction_praise_close() == 1 && launchAppNumActually >= launchAppNumNeed
                    && touchNum >= unzipLoactionConfig.getTouch_num_popup() && isShow) {

                RxBus.get().post(new ShowPraiseCloseEvent(1));
                ConfigPrefs.putPref("is_show_praise_close_1", false);
            }

        }
        // Reports success for function 1 to MemberDialogs after the praise logic, whether or not
        // the user is VIP.
        MemberDialogs.onFunctionSuccess(activity, 1);

        // Runs last, so every event has already been posted before the host activity finishes.
        if (finishAfterUnzip) {
            activity.finish();
        }
    }

    //显示弹窗确认对话框

    public ConfirmDialog confirmDialog;

    /**
     * Created once and reused; the message and listener are set on every call.
     */
    public final void showConfirmDialog()
    {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(activity);
        }
        confirmDialog.setMessage("确认解压文件吗？");
        confirmDialog.setListener(new ConfirmDialog.CommonConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                // Confirm only posts an insert-ad request for the host activity with type 4; no
                // extraction starts from this dialog.
                RxBus.get().post(new ShowInsertAdEvent(activity, 4));
            }
        });
        confirmDialog.show();
    }

}
