/*
 * Shows a bottom popup listing ways to open a file: a document app, any other app, and a help page
 * for incomplete multi-part archives. setFilePath must run before showPopupWindow, because it
 * stores the path, sets the titles and chooses which rows are visible. The show step refuses paths
 * whose extension contains CJK characters and shows a rename dialog instead. The document-app row
 * checks storage access first. Where all-files access is needed it sends the user to a settings
 * prompt; otherwise it asks for read and write permission at runtime and remembers a refusal in a
 * preference.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.permission.PermissionDialog;
import app.permission.PermissionPresets;

import permission.PermissionResult;
import rxpermissions.RxPermissionRequester;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import dialog.ConfirmDialog;
import app.dialog.WpsNotInstalledDialog;

import app.config.AppConfig;
import app.config5.RouteNavigator;
import app.config7.ConfigHelper;
import app.common.BaseErrorObserver;
import app.common.DebouncedClickListener;

import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.ArchiveHelper;
import app.util3.DeviceInfo;
import util.FileNameUtils;
import app.util3.FileUtils2;
import app.util3.RxUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import razerdp.basepopup.BasePopupWindow;
import io.reactivex.disposables.CompositeDisposable;
import com.blankj.utilcode.util.AppUtils;

public class FileOpenPop extends BasePopupWindow {

    public TextView titleView;
    public TextView cancelView;
    public TextView otherTitleView;
    public View rootView;
    public LinearLayout openDocLayout;
    public LinearLayout openOtherLayout;
    public LinearLayout goHelpLayout;
    public String filePath;
    public BaseActivity activity;
    public boolean supportedDocType;

    public RxPermissionRequester rxPermissions;

    public PermissionDialog storageDialog;
    public PermissionApplyHintPop permissionHintPop;
    public ConfirmDialog invalidNameDialog;

    public FileOpenPop(Context context) {
        super(context);
        // setContentView calls onCreateContentView, which binds the views and click handlers
        // before activity is assigned. The handlers read activity only when clicked.
        setContentView(onCreateContentView());
        // The context must be both a BaseActivity and a FragmentActivity, otherwise these casts
        // throw.
        activity = (BaseActivity) context;
        setPopupGravity(Gravity.BOTTOM);
        rxPermissions = new RxPermissionRequester((FragmentActivity) context);
    }

    @Override
    public void showPopupWindow() {
        // For example, a path ending in "report.文档" has an extension with CJK characters, so the
        // dialog appears and the popup is not shown.
        if (containsChinese(FileUtils.getFileExtension(filePath))) {
            showInvalidNameDialog();
            return;
        }
        super.showPopupWindow();
    }

    public View onCreateContentView() {
        rootView = createPopupById(R.layout.pop_open_file);
        initViews();
        return rootView;
    }

    /**
     * The class covers U+4E00 to U+9FA5, and find returns true on the first such character
     * anywhere in the string.
     */
    public boolean containsChinese(String str) {
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }


    public final void initViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        otherTitleView = rootView.findViewById(R.id.tv_other_title);

        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FileOpenPop.this.dismiss();
            }
        });
        openDocLayout = rootView.findViewById(R.id.ll_open_doc);
        openOtherLayout = rootView.findViewById(R.id.ll_open_other);
        goHelpLayout = rootView.findViewById(R.id.ll_go_help);
        openDocLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When the config gates this action for non-members, a non-VIP user is sent to the
                // membership screen and the popup stays open.
                if (!AppConfig.isVip() && AppConfig.isOtherSoftwareOpenVip()) {
                    RouteNavigator.openVipComboWithClick(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }

                FileOpenPop.this.dismiss();
                // If that package is installed, the file goes through the permission check.
                // Otherwise a dialog takes over, carrying filePath.
                if (AppUtils.isAppInstalled("cn.wps.moffice_eng")) {
                    checkPermissionAndOpen(v);
                } else {
                    openWithOtherApp();
                }
            }
        });
        openOtherLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!AppConfig.isVip() && AppConfig.isOtherSoftwareOpenVip()) {
                    RouteNavigator.openVipComboWithClick(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }

                FileOpenPop.this.dismiss();
                // This row skips the permission check and hands the file straight to other apps.
                AndroidVersion.openInOtherApp(FileOpenPop.this.getContext(), new File(filePath));
            }
        });

        goHelpLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FileOpenPop.this.dismiss();
                // Builds the help entry for the multi-part archive tutorial and opens its detail
                // screen.
                HelpDataBean help8 = new HelpDataBean(R.mipmap.item_help_8, R.mipmap.help_detail_8, "分卷解压/压缩步骤", "分卷解压/压缩步骤");
                activity.startActivity(HelpDetailActivity.class, HelpDetailActivity.createArgsBundle(help8));
            }
        });
    }

    /**
     * The first branch relies on all-files access and the second on runtime read and write
     * permission. Each opens the file as soon as access is present.
     */
    public void checkPermissionAndOpen(View v) {
        if (AndroidVersion.needsAllFilesAccess()) {
            if (!DeviceInfo.hasStoragePermission()) {
                // 弹窗引导授权
                showStoragePermissionDialog();
                return;
            }
            // 已有权限，直接打开
            openFile(v);
        } else {
            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():").append(PermissionPresets.hasStoragePermission());
            if (PermissionPresets.hasStoragePermission()) {
                openFile(v);
            } else {
                checkStoragePermission(v);
            }
        }
    }

    public final void requestStoragePermission(View v) {
        // Both permissions are requested as one combined result. The hint popup shown by
        // checkStoragePermission is dismissed once that result arrives.
        new CompositeDisposable().add(rxPermissions
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(null) {
                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant opens the file and clears the refusal flag, so a later check
                        // asks again instead of going to settings.
                        if (permissionResult.granted) {
                            openFile(v);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permissionResult.shouldShowRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // Denied with no rationale allowed, so the user is pointed to system
                            // settings.
                            AppHelper.showGoSettingsDialog(FileOpenPop.this.getContext(), FileOpenPop.this.getContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onPermissionDenied(v);
                    }
                }));
    }

    public final void onPermissionDenied(View v) {

    }

    /**
     * Each of the apk, exe and iso suffixes shows its own toast, compared case-insensitively. A
     * matching path gets both the toast and the title set below.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (filePath.toLowerCase().endsWith(".apk"))
            activity.showToast("该文件为安装程序");
        if (filePath.toLowerCase().endsWith(".exe"))
            activity.showToast("该文件为电脑应用安装程序，建议发送到“电脑”安装");
        if (filePath.toLowerCase().endsWith(".iso"))
            activity.showToast("ISO 文件是一种光盘映像文件，手机不支持安装或打开");
        // pdf,doc,docx,xls,xlsx,ppt,pptx,csv,txt
        supportedDocType = FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "pdf")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "doc")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "docx")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "xls")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "xlsx")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "ppt")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "pptx")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "csv")
                || FileUtils2
                .endsWithExtension(FileNameUtils.getFileName(filePath), "txt");
        // Build.VERSION_CODES.R is API 30, so the document-app row is hidden from API 31 onward
        // even for supported types.
        if (supportedDocType) {
            titleView.setText("打开方式");
            otherTitleView.setText("其他应用(仅预览)");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                openDocLayout.setVisibility(View.GONE);
            } else {
                openDocLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A name recognised as part of a multi-part archive gets the tutorial row and a title
            // suggesting the archive is incomplete.
            if (ArchiveHelper.isMultiPartArchive(FileNameUtils.getFileName(filePath))) {
                titleView.setText("识别到您的文件可能是分卷压缩文件，且文件不完整，建议查看【分卷压缩教程】");
                otherTitleView.setText("其他应用");
                openDocLayout.setVisibility(View.GONE);
                goHelpLayout.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("该文件格式需“其他应用”打开");
                otherTitleView.setText("其他应用");
                openDocLayout.setVisibility(View.GONE);
                goHelpLayout.setVisibility(View.GONE);
            }

            // This comes after the branch above, so for an apk it overrides either title and
            // relabels the other-app row as install.
            if (filePath.toLowerCase().endsWith(".apk")) {
                titleView.setText("该文件是一个应用安装包");
                otherTitleView.setText("安装");
            }
        }
    }

    public final void showInvalidNameDialog() {
        // The dialog is created once and reused. The listener is reattached on every show.
        if (invalidNameDialog == null)
            invalidNameDialog = new ConfirmDialog(activity, "检测到文件名称不规范", "检测到文件名称“ 后缀名”带“汉字”，建议删除汉字【重命名】后，再操作", "查看教程", "我知道了");

        // onConfirm only closes the dialog, while onCancel closes it and opens the tutorial.
        invalidNameDialog.setOnDialogClickListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                invalidNameDialog.dismiss();
            }

            @Override
            public void onCancel() {
                invalidNameDialog.dismiss();
                DeviceInfo.openTutorial(activity, "文件打开弹窗-查看教程");
            }
        });

        invalidNameDialog
                .show();
    }

    public final void showStoragePermissionDialog() {
        // Created once and reused. Confirming opens the all-files access request, and cancelling
        // leaves the user without access and the file unopened.
        if (storageDialog == null) {
            storageDialog = new PermissionDialog(getContext(), PermissionPresets.createManageStorageItems());
        }
        storageDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                DeviceInfo.requestAllFilesAccess(FileOpenPop.this.getContext());
            }

            @Override
            public void onCancel() {
            }
        });
        storageDialog.show();
    }

    public void checkStoragePermission(View view) {
        // The flag is written by requestStoragePermission. If read permission is missing and the
        // user refused before, the user goes straight to settings instead of being asked again.
        boolean isRefusePermission = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefusePermission) {
            AppHelper.showGoSettingsDialog(getContext(), getContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(getContext(), PermissionPresets.createStorageItems());
            }
            // The hint popup stays up while the system prompt is answered, and
            // requestStoragePermission dismisses it.
            permissionHintPop.showPopupWindow();
            requestStoragePermission(view);
        }
    }

    public final void openFile(View v) {
        AndroidVersion.openDocument(getContext(), filePath);
    }

    public final void openWithOtherApp() {
        // getContext must be a BaseActivity here, or the cast throws.
        WpsNotInstalledDialog getServiceDialog = new WpsNotInstalledDialog((BaseActivity) getContext());
        getServiceDialog.setFilePath(filePath);
        getServiceDialog.showDialog();
    }

}
