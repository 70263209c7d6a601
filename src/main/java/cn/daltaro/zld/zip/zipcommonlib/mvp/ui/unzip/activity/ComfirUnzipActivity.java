/*
 * Confirms and starts extraction of one or more archives, then hands control back to the main
 * screen. Paths arrive from a VIEW or SEND intent, where the stream is copied into the net cache
 * folder or resolved to a file, or from a JSON list in the extras; a path on a restricted location
 * may be copied into the sandbox first. initWidget picks the output folder and clicks the unzip
 * button itself after 500 ms. onClick applies the audit, size, batch and free-count gates before
 * checkAndStartUnzip, which leads to login, to a confirm dialog whose ad continues in
 * handleInsertAward(4), or to the presenter's permission request. The presenter's callbacks then
 * report password prompts, failures and results, and all of these share filePaths, outPath,
 * deleteOriginal and useFreeQuota.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import app.config.AppConfig;
import app.config.MemberDialogs;
import app.config2.ConfigPrefs;
import app.util3.DeviceInfo;
import app.util3.AnalyticsHelper;
import app.archive2.ArchiveManager;
import app.util3.AndroidVersion;
import app.util3.FileExistenceUtils;
import app.util3.DocumentFileUtils;
import util.FileNameUtils;
import app.archive2.FileLogger;
import app.util3.ListUtils;
import storage.StorageUtils;
import app.util3.ToastUtils;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.PasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxHelpPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ZipFileListPopup;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import presenter.UnzipPresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import dialog.TwoButtonDialog;
import dialog.WheelProgressDialog;

import razerdp.basepopup.BasePopupWindow;

import contract.UnzipView;

import app.config4.PathConstants;

import bus.AppEventBus;
import com.blankj.utilcode.util.AppUtils;

public class ComfirUnzipActivity extends BaseActivity<UnzipPresenter> implements UnzipView.Callback, View.OnClickListener {

    /**
     * Extras keys read by handleIncomingIntent when the intent is neither VIEW nor SEND;
     * KEY_UNZIP_PATH carries the path list as a JSON string array.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path";
    public static final String KEY_TMP_UNZIP_PATH = "key_tmp_unzip_path";
    public static final String KEY_FROM_UNZIPFRAGMENT = "key_from_unzipfragment";
    public static final String KEY_IS_NEED_PSD = "key_is_need_psd";
    /**
     * Set only when KEY_TMP_UNZIP_PATH is non-empty; it makes handleInsertAward call unzipWithTmp
     * instead of the plain unzip calls.
     */
    public boolean hasTmpUnzip = false;
    public String tmpUnzipPath;
    public SfxHelpPop helpPopup;
    /**
     * Toggled by the two option rows in onClick and passed unchanged to every presenter unzip
     * call.
     */
    public boolean deleteOriginal = false;
    public ImageView unDeleteIcon, deleteIcon;

    public TextView titleText, pathText, unzipNumText;
    public ZipFileListPopup zipListPopup;
    /**
     * When true, the output folder becomes the archive's own folder, and the list-update events
     * carry true.
     */
    public boolean fromUnzipFragment = false;
    public boolean needPassword = false;
    /**
     * Output root that the archive name is appended to. When derived from the archive's parent it
     * ends with a separator, so the existence check builds a proper child path.
     */
    public String outPath;
    public BaseHitDialog hitDialog, existDialog;
    public ConfirmDialog confirmDialog;
    public TwoButtonDialog cancelDialog;
    public WheelProgressDialog progressDialog;
    public PasswordDialog passwordDialog;
    /**
     * The first element decides the destination folder name, the existence check and the original
     * file for a temp unzip; the extras branch replaces this list object outright.
     */
    public List<String> filePaths = new ArrayList<>();

    /**
     * Set for VIEW and SEND launches; after a batch it chooses goMainTab(1) over goMain.
     */
    public boolean fromExternalIntent = false;
    /**
     * Set just before checkAndStartUnzip. When true, success increments
     * local_free_uncompress_zip_num, and the login check uses the free-use rule instead of the
     * general one.
     */
    public boolean useFreeQuota = false;

    /**
     * Binds the views and click targets; initWidget calls it after handleIncomingIntent, and
     * titleText and pathText stay null until it runs.
     */
    public final void initView() {
        titleText = findViewById(R.id.tv_navigation_bar_title);
        pathText = findViewById(R.id.tv_path);
        unDeleteIcon = findViewById(R.id.iv_un_del);
        deleteIcon = findViewById(R.id.iv_del);
        unzipNumText = findViewById(R.id.tv_unzip_nums);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.ll_un_del).setOnClickListener(this);
        findViewById(R.id.ll_del).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        findViewById(R.id.ll_unzip_num).setOnClickListener(this);
        findViewById(R.id.ll_fxz_help_title).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comfir_unzip;
    }

    @Override
    public void initEventAndData() {
        // Shows the count with the 个 suffix; with three paths it reads "3个".
        unzipNumText.setText(filePaths.size() + "个");
    }

    @Override
    public void inject() {
        presenter = new UnzipPresenter();
    }

    @Override
    public void initWidget() {
        // The intent is handled before logging and view binding, so filePaths is already filled
        // when FileLogger records it.
        AndroidVersion.register(this);
        handleIncomingIntent();
        FileLogger.logFilesOperation(this, filePaths, "压缩包解压");
        initView();
        titleText.setText(getString(R.string.unzip));
        //根据文件路径 设置默认解压路径的根目录
        outPath = PathConstants.unzipRootPath;

        // Example: with the first path at PathConstants.unzipRootPath + "a/b.zip", outPath becomes
        // ".../a/", so extraction lands beside the archive. The emptiness check guards get(0).
        if (!ListUtils.isEmpty(filePaths) && (fromUnzipFragment || filePaths.get(0).contains(outPath))) {
            File zipFile = new File(filePaths.get(0));
            outPath = zipFile.getParent() + File.separator;
        }
        // Only the label changes; the external storage prefix is shown as the home_sd string,
        // while outPath keeps the real path.
        pathText.setText(outPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), getString(R.string.home_sd)));
        // Clicks the unzip button automatically half a second after setup, so the full gate in
        // onClick runs without a tap.
        pathText.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_unzip).performClick();
            }
        }, 500);
    }

    /**
     * Fills filePaths from one of three sources, replaces a restricted first path with a sandbox
     * copy when possible, and refreshes member info after a recorded payment.
     */
    public final void handleIncomingIntent() {
        Intent intent = getIntent();
        Uri uri = null;
        // VIEW: the content stream is copied to the net cache folder under the file name taken
        // from the URI path.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            uri = intent.getData();
            // Direct file resolution is kept as the fallback for when the stream copy adds
            // nothing.
            File file = UriUtils.uri2File(uri);
            ContentResolver resolver = getContentResolver();
            InputStream is = null;

            try {
                is = resolver.openInputStream(uri);
                String despath = Constants.netCacheDir + "/" + FileNameUtils.getFileName(uri.getPath());
                // The && short-circuits, so nothing is written unless the target resolves inside
                // the cache folder; a name that resolves elsewhere leaves copied false.
                boolean copied = isInsideDir(Constants.netCacheDir, despath) && FileIOUtils.writeFileFromIS(despath, is);
                if (copied) {
                    filePaths.add(despath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The resolved file is used only when the copy added nothing and resolution succeeded.
            if (ListUtils.isEmpty(filePaths) && file != null) {
                filePaths.add(file.getAbsolutePath());
            }
            fromExternalIntent = true;
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            // SEND: the same copy-then-fallback steps as VIEW, with the URI taken from
            // EXTRA_STREAM.
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            File file = UriUtils.uri2File(uri);
            ContentResolver resolver = getContentResolver();
            InputStream is = null;

            try {
                is = resolver.openInputStream(uri);
                String despath = Constants.netCacheDir + "/" + FileNameUtils.getFileName(uri.getPath());
                boolean copied = isInsideDir(Constants.netCacheDir, despath) && FileIOUtils.writeFileFromIS(despath, is);
                if (copied) {
                    filePaths.add(despath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (ListUtils.isEmpty(filePaths) && file != null) {
                filePaths.add(file.getAbsolutePath());
            }
            fromExternalIntent = true;
        } else {
            Bundle bundle = intent.getExtras();
            // This replaces the whole list rather than adding to it. A non-empty
            // KEY_TMP_UNZIP_PATH switches handleInsertAward to unzipWithTmp.
            filePaths = (List<String>) GsonUtils.fromJson(bundle.getString(KEY_UNZIP_PATH), new TypeToken<List<String>>() {
            }.getType());
            tmpUnzipPath = bundle.getString(KEY_TMP_UNZIP_PATH);
            // Both flags default to false when the extras omit them.
            fromUnzipFragment = bundle.getBoolean(KEY_FROM_UNZIPFRAGMENT, false);
            needPassword = bundle.getBoolean(KEY_IS_NEED_PSD, false);
            if (!TextUtils.isEmpty(tmpUnzipPath)) {
                hasTmpUnzip = true;
            }
        }

        // With no usable path the activity shows a toast and finishes; the return skips the
        // sandbox and payment steps.
        if (ListUtils.isEmpty(filePaths)) {
            showToast("请先选择需要解压的文件");
            finish();
            return;
        }
        String firstFilePath = filePaths.get(0);
        // uri is set only in the VIEW and SEND branches, so list-based launches never take this
        // copy path.
        if (!TextUtils.isEmpty(firstFilePath) && StorageUtils.isRestrictedPath(firstFilePath) && uri != null) {
            final DocumentFile documentFile = DocumentFile.fromSingleUri(this, uri);
            if (documentFile.exists()) {
                //如果不知道文件路径，尝试将文件copy到沙盒目录
                String fileName = FileNameUtils.getFileNameNoExt(documentFile.getName());
                String ext = FileNameUtils.getExtension(documentFile.getName());
                // Example: a document named "a.zip" is copied to getSandboxDir() + "a.zip", built
                // from name, dot and extension.
                String fileOutPath = PathConstants.getSandboxDir() + fileName + "." + ext;
                // Both copy attempts are skipped unless the target resolves inside the sandbox
                // folder.
                boolean inSandbox = isInsideDir(PathConstants.getSandboxDir(), fileOutPath);
                boolean isCopySuccess = inSandbox && FileUtils.copy(UriUtils.uri2File(documentFile.getUri()).getPath(), fileOutPath);
                if (!isCopySuccess && inSandbox) {
                    //copy失败，尝试io流
                    isCopySuccess = DocumentFileUtils.copyDocumentToFile(this, documentFile, new File(fileOutPath));
                }
                if (isCopySuccess) {
                    //失败的话也无能为力
                    firstFilePath = fileOutPath;
                }
                // When both copies fail, this writes the original path back, so the list is
                // unchanged.
                filePaths.set(0, firstFilePath);
            }
        }
        // After a payment, a non-VIP refreshes member info; refreshUserInfo starts the unzip if
        // the refreshed state is VIP.
        if ((Integer) ConfigPrefs.get("pay_back_success", 0) == 1) {
            if (!AppConfig.isVip()) {
                presenter.refreshMemberInfo();
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and links before the prefix test, and the trailing
     * separator stops "/cache2/x" from counting as inside "/cache". Example: base "/d/cache"
     * accepts "/d/cache/a.zip" but rejects "/d/cache/../a.zip", which becomes "/d/a.zip". The base
     * itself and any IOException give false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        if (ListUtils.isEmpty(filePaths)) {
            return;
        }
        AnalyticsHelper.onEvent(this, "Um_Event_UnzipFileCount", "Um_Key_Count", filePaths.size() + "");

        AnalyticsHelper.onEvent(ComfirUnzipActivity.this, "Um_Event_Unzip_OriginalZipFile", "Um_Key_DeleteSelect", deleteOriginal ? "删除" : "不删除");

        String path = outPath + FileNameUtils.getFileNameNoExt(FileNameUtils.getFileName(filePaths.get(0)));
        File file = new File(path);

        if (file.exists()) {
            showExistDialog(path);
            return;
        }
        //获取看视频次数
        ConfigPrefs.put("watchvideo_num", 0);
        int watchNums = (int) ConfigPrefs.get("watchvideo_num", 0);

        new StringBuilder().append("watchNums:").append(watchNums);
        new StringBuilder().append("isHaveTmpUnZip:").append(hasTmpUnzip);

        int filePathsSize = filePaths.size();
        AnalyticsHelper.onEvent(ComfirUnzipActivity.this, "Um_Event_UnzipFileCount", "Um_Key_Count", filePathsSize + "");
        // The size bucket of all listed files, reported for analytics only.
        String filesSize = DeviceInfo.getSizeRange(filePaths);
        AnalyticsHelper.onEvent(ComfirUnzipActivity.this, "Um_Event_Unzip_Package", "Um_Key_Size", filesSize);
        // A single path uses unzipFile and several use unzipFiles; both get the same outPath and
        // delete flag.
        if (!ListUtils.isEmpty(filePaths) && filePaths.size() == 1) {
            presenter.unzipFile(filePaths.get(0), deleteOriginal, outPath);
        } else if (!ListUtils.isEmpty(filePaths)) {
            presenter.unzipFiles(filePaths, deleteOriginal, outPath);
        }
    }

    /**
     * The dialog is created once, but its listener is set again on every call, so the captured
     * path is always the latest.
     */
    public final void showExistDialog(final String path) {
        if (existDialog == null) {
            existDialog = new BaseHitDialog(context,
                    getString(R.string.toast_unzip_aleady_exist), null, null);
        }
        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // Confirming overwrites: the existing folder's modification time is set to now,
                // and then the same single or batch unzip as the permission callback runs.
                ConfigPrefs.put("watchvideo_num", 0);
                File file = new File(path);
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis());
                }
                existDialog.dismiss();
                if (!ListUtils.isEmpty(filePaths) && filePaths.size() == 1) {
                    presenter.unzipFile(filePaths.get(0), deleteOriginal, outPath);
                } else if (!ListUtils.isEmpty(filePaths)) {
                    presenter.unzipFiles(filePaths, deleteOriginal, outPath);
                } else if (!ListUtils.isEmpty(filePaths)) {
                    presenter.unzipFiles(filePaths, deleteOriginal, outPath);
                }
            }

            @Override
            public void onLeftClick() {
                existDialog.dismiss();
                ComfirUnzipActivity.this.finish();
            }
        });
        // Back closes the activity, and returning false leaves normal key handling in place.
        existDialog.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ComfirUnzipActivity.this.finish();
                }
                return false;
            }
        });
        existDialog.show();
    }

    public final void showHelpPopup() {
        // Created on first use and reused after that.
        if (helpPopup == null) {
            helpPopup = new SfxHelpPop(this);
        }
        helpPopup.showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is ignored before any branch runs.
        if (isFastClick()) return;
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.ll_un_del) {
            // The two rows act as a radio pair: the flag and the two check icons always change
            // together.
            deleteOriginal = false;
            unDeleteIcon.setImageResource(R.mipmap.check_s);
            deleteIcon.setImageResource(R.mipmap.check_un);
            MobclickAgent.onEvent(ComfirUnzipActivity.this, "unzip_notdel_old_file");
        } else if (id == R.id.ll_del) {
            deleteOriginal = true;
            unDeleteIcon.setImageResource(R.mipmap.check_un);
            deleteIcon.setImageResource(R.mipmap.check_s);
            MobclickAgent.onEvent(ComfirUnzipActivity.this, "unzip_del_old_file");
        } else if (id == R.id.btn_unzip) {
            //提交
            if (ListUtils.isEmpty(filePaths)) {
                showToast("请先选择需要解压的文件");
                return;
            }

            for (String filePath : filePaths) {
                AnalyticsHelper.onEvent(ComfirUnzipActivity.this, "Um_Event_UnzipFormat", "Um_Key_FormatType", FileUtils.getFileExtension(filePath));
                AnalyticsHelper.onEvent(ComfirUnzipActivity.this, "Um_Event_ZipName", "Um_Key_ClickPosition", FileUtils.getFileName(filePath));
            }
            long filesLength = FileExistenceUtils.getTotalLength(filePaths);
            // Audit mode bypasses every later gate: state 1 asks for login, 0 starts on the free
            // quota, and any other value sends the user to login or to the membership page.
            if (AppConfig.isAuditMode()) {
                int member = AppConfig.getAuditUseState();
                if (member == 1) {
                    MemberDialogs.goLogin(ComfirUnzipActivity.this);
                    AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    return;
                } else if (member == 0) {
                    useFreeQuota = true;
                    checkAndStartUnzip();
                    return;
                }
                // This login-or-VIP pattern repeats in every gate below: with login required, a
                // logged-in user sees the membership page and the activity closes, while a
                // logged-out user goes to login; otherwise the membership page opens directly.
                if (AppConfig.isLoginRequired()) {
                    if (AppConfig.isLoggedIn()) {
                        MemberDialogs.goVip(this, "免费次数已用完，开通会员可无限制使用", "解压_审核模式_免费次数已用完");
                        finish();
                    } else {
                        MemberDialogs.goLogin(ComfirUnzipActivity.this);
                        AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    }
                } else {
                    MemberDialogs.goVip(this, "免费次数已用完，开通会员可无限制使用", "解压_审核模式_免费次数已用完");
                    finish();
                }
                return;
            }
            // Limit in megabytes, where 0 disables it. Example: 50 gives 50 × 1024 × 1024 =
            // 52,428,800 bytes, and the 1024L keeps the product in long arithmetic.
            int max_size = (int) ConfigPrefs.get("jieya_maxsize", 0);
            new StringBuilder().append("max_size:").append(max_size);
            // filesLength is the total size of every listed file, not the largest one.
            if (!AppConfig.isVip() && max_size != 0 && filesLength >= max_size * 1024L * 1024) {
                if (AppConfig.isLoginRequired()) {
                    if (AppConfig.isLoggedIn()) {
                        MemberDialogs.goVip(this, getString(R.string.toast_unzip_over_free_size, ConfigPrefs.get("jieya_maxsize", 1)), "解压_文件大小超限");
                        finish();
                    } else {
                        MemberDialogs.goLogin(ComfirUnzipActivity.this);
                        AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    }
                } else {
                    MemberDialogs.goVip(this, getString(R.string.toast_unzip_over_free_size, ConfigPrefs.get("jieya_maxsize", 1)), "解压_文件大小超限");
                    finish();
                }
                return;
            }
            // For a non-VIP, any list of more than one path is stopped here.
            if (!AppConfig.isVip() && filePaths.size() > 1) {
                if (AppConfig.isLoginRequired()) {
                    if (AppConfig.isLoggedIn()) {
                        MemberDialogs.goVip(this, "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
                        finish();
                    } else {
                        MemberDialogs.goLogin(ComfirUnzipActivity.this);
                        AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                    }
                } else {
                    MemberDialogs.goVip(this, "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
                    finish();
                }
                return;
            }
            // local_free_uncompress_zip_num counts free unzips that succeeded and is raised in
            // onUnzipSuccess and onBatchUnzipFinished. Example: free 3 and local 1 start on the
            // quota at once; free 3 and local 3 leave 0 remaining, which blocks a non-VIP.
            int free_num = (int) ConfigPrefs.get("free_uncompress_zip_num", 0);
            int local_free_num = (int) ConfigPrefs.get("local_free_uncompress_zip_num", 0);
            int rmain_free_num = free_num - local_free_num;
            new StringBuilder().append("free_num:").append(free_num);
            new StringBuilder().append("local_num:").append(local_free_num);
            if (!AppConfig.isVip() && local_free_num < free_num) {
                useFreeQuota = true;
                checkAndStartUnzip();
                return;
            } else {
                if (!AppConfig.isVip() && rmain_free_num <= 0) {
                    if (AppConfig.isLoginRequired()) {
                        if (AppConfig.isLoggedIn()) {
                            MemberDialogs.goVip(this, "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                            finish();
                        } else {
                            MemberDialogs.goLogin(ComfirUnzipActivity.this);
                            AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                        }
                    } else {
                        MemberDialogs.goVip(this, "免费次数已用完，开通会员可无限制使用", "解压_免费次数已用完");
                        finish();
                    }
                    return;
                }
                for (String filePath : filePaths) {
                    File file = new File(filePath);
                    if (!AppConfig.isVip()) {
                        // The limit is stored as a string in megabytes and parsed as a float, with
                        // "1" as the default.
                        float localFreeUnzipMaxedSize = Float.valueOf((String) ConfigPrefs.get("jieya_yasuo_maxsize", "1"));
                        if (file.length() > localFreeUnzipMaxedSize * 1024 * 1024) {
                            if (AppConfig.isLoginRequired()) {
                                if (AppConfig.isLoggedIn()) {
                                    MemberDialogs.goVip(this, getString(R.string.toast_unzip_over_free_size, ConfigPrefs.get("jieya_yasuo_maxsize", "1")), "解压_文件大小超限");
                                    finish();
                                } else {
                                    MemberDialogs.goLogin(ComfirUnzipActivity.this);
                                    AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                                }
                            } else {
                                MemberDialogs.goVip(this, getString(R.string.toast_unzip_over_free_size, ConfigPrefs.get("jieya_yasuo_maxsize", "1")), "解压_文件大小超限");
                                finish();
                            }
                            return;
                        }
                    }
                }
            }
            // For a VIP this is false, so no free count is consumed.
            useFreeQuota = !AppConfig.isVip();
            checkAndStartUnzip();

            MobclickAgent.onEvent(ComfirUnzipActivity.this, "unzip_submit");
        } else if (id == R.id.ll_unzip_num) {
            showZipListPopup();
        } else if (id == R.id.ll_fxz_help_title) {
            showHelpPopup();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes on key-up only; super still receives every event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void handleInsertAward(int position) {
        switch (position) {
            case 4:
                //处理已存在
                String path = outPath + FileNameUtils.getFileNameNoExt(FileNameUtils.getFileName(filePaths.get(0)));
                if (new File(path).exists()) {
                    showExistDialog(path);
                    return;
                }
                ConfigPrefs.put("watchvideo_num", 0);
                int watchNums = (int) ConfigPrefs.get("watchvideo_num", 0);
                new StringBuilder().append("watchNums:").append(watchNums);
                new StringBuilder().append("isHaveTmpUnZip:").append(hasTmpUnzip);
                // A temp path takes precedence even over a batch, and only the first path is
                // passed as the original archive.
                if (hasTmpUnzip) {
                    presenter.unzipWithTmp(tmpUnzipPath, deleteOriginal, outPath, filePaths.get(0));
                } else if (!ListUtils.isEmpty(filePaths) && filePaths.size() == 1) {
                    presenter.unzipFile(filePaths.get(0), deleteOriginal, outPath);
                } else if (!ListUtils.isEmpty(filePaths)) {
                    presenter.unzipFiles(filePaths, deleteOriginal, outPath);
                }
                break;
        }
    }

    public final void showZipListPopup() {
        // Built once over the same filePaths object; the count label is read from the list again
        // on every dismiss.
        if (zipListPopup == null) {
            zipListPopup = new ZipFileListPopup(this, filePaths);
            zipListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    unzipNumText.setText(filePaths.size() + "个");
                }
            });
        }
        zipListPopup.refreshData();
        zipListPopup.showPopupWindow();
    }

    @Override
    public void onDestroy() {
        // Matches the register call in initWidget.
        AndroidVersion.unregister();
        super.onDestroy();
    }

    @Override
    public void onUnzipFailed(String message, String detail) {
        StringBuilder names = new StringBuilder();
        StringBuilder sizes = new StringBuilder();
        for (String filePath : filePaths) {
            names.append(FileUtils.getFileName(filePath)).append(",");
            sizes.append(FileUtils.getSize(filePath)).append(",");
        }
        AnalyticsHelper.onEvent(this, "Um_Event_StartUnzip", "Um_Key_Failure", detail + "【" + AppUtils.getAppVersionName() + "｜" + AnalyticsHelper.getDeviceInfo() + "｜" + names + "｜" + sizes + " | " + AppConfig.getUserInfo() + "|" + TimeUtils.getNowString() + "】");
        showProgressMessage(message, detail);
    }

    public final void showProgressMessage(String message, String detail) {
        if (progressDialog == null) {
            progressDialog = new WheelProgressDialog(this);
        }
        // The shared ArchiveManager error text is shown when non-empty, and detail otherwise. Here
        // message is a path, and only its file name is displayed.
        if (!TextUtils.isEmpty(ArchiveManager.errorMessage)) {
            progressDialog.setErrorMessage(ArchiveManager.errorMessage);
        } else {
            progressDialog.setErrorMessage(detail);
        }
        progressDialog.setFileName(FileNameUtils.getFileName(message));
        progressDialog.showDialog();
    }

    @Override
    public void showCloseProgressClick() {
        // The presenter's progress info is logged before the user is asked to confirm cancelling.
        AnalyticsHelper.onEvent(this, "Um_Event_Unzip_RetentionClose", "Um_Key_Info", presenter.getUnzipInfo());
        showCancelDialog();
    }

    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new TwoButtonDialog(this, "文件正在解压中",
                    "确定要取消吗？", "暂不", "确定");
        }
        // "暂不" only closes the dialog; "确定" cancels through the presenter and closes the progress
        // dialog.
        cancelDialog.setOnDialogClickListener(new TwoButtonDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                cancelDialog.dismissDialog();
                presenter.cancelUnzip();
                closeWheelProgressDialog();
            }

            @Override
            public void onCancel() {
                cancelDialog.dismissDialog();
            }
        });
        cancelDialog.showDialog();
    }

    /**
     * Runs 200 ms after a batch finishes. It posts list, archive-list and tab events, may show the
     * one-time praise prompt, navigates to the main screen and finishes.
     */
    private void exitAfterUnzip() {
        // The flag is true when launched from the unzip list or when the first path lies under the
        // unzip root.
        AppEventBus.getInstance().post(new UnzipListUpdataEvent(fromUnzipFragment || filePaths.get(0).contains(PathConstants.unzipRootPath)));
        AppEventBus.getInstance().post(new ZipListUpdataEvent());
        AppEventBus.getInstance().post(new TabEvent(1));
        AppConfig.refresh();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean tmpConfig = AppConfig.getPraiseCloseConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationBean = AppConfig.getPraiseLocationConfig(1);
            int min_num = tmpConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int launchNum = (int) ConfigPrefs.get("start_app_nums", 0);
            int unzipNum = (int) ConfigPrefs.get("unzip_success_num", 0);
            boolean isShowPraiseId1 = (boolean) ConfigPrefs.get("is_show_praise_close_1", true);
            // The prompt needs a non-VIP with location config 1, no earlier praise, no audit mode,
            // praise neither disabled nor skipped, the close switch at 1, launches ≥ min_num and
            // unzip successes ≥ touch_num_popup. Example: min 3, launches 5, threshold 2,
            // successes 2 posts it. The flag then turns false, so it appears once.
            if (locationBean != null && !AppConfig.hasPraised() && !AppConfig.isAuditMode() && !AppConfig.isPraiseDisabled() && !AppConfig.isPraiseSkipped()) {
                if (tmpConfig.getFunction_praise_close() == 1 && launchNum >= min_num && unzipNum >= locationBean.getTouch_num_popup() && isShowPraiseId1) {
                    AppEventBus.getInstance().post(new ShowPraiseCloseEvent(1));
                    ConfigPrefs.put("is_show_praise_close_1", false);
                }
            }
        }
        if (fromExternalIntent) {
            MemberDialogs.goMainTab(this, 1);
        } else {
            MemberDialogs.goMain(this);
        }
        finish();
    }

    /**
     * Same events, praise check and navigation as exitAfterUnzip, but no finish, because
     * onUnzipSuccess finishes right after scheduling this.
     */
    private void checkPraiseOnExit() {
        AppEventBus.getInstance().post(new UnzipListUpdataEvent(fromUnzipFragment || filePaths.get(0).contains(PathConstants.unzipRootPath)));
        AppEventBus.getInstance().post(new ZipListUpdataEvent());
        AppEventBus.getInstance().post(new TabEvent(1));
        AppConfig.refresh();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean tmpConfig = AppConfig.getPraiseCloseConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationBean = AppConfig.getPraiseLocationConfig(1);
            new Gson().toJson(tmpConfig);
            new Gson().toJson(locationBean);
            int min_num = tmpConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int launchNum = (int) ConfigPrefs.get("start_app_nums", 0);
            int unzipNum = (int) ConfigPrefs.get("unzip_success_num", 0);
            boolean isShowPraiseId1 = (boolean) ConfigPrefs.get("is_show_praise_close_1", true);
            if (locationBean != null && !AppConfig.hasPraised() && !AppConfig.isAuditMode() && !AppConfig.isPraiseDisabled() && !AppConfig.isPraiseSkipped()) {
                if (tmpConfig.getFunction_praise_close() == 1 && launchNum >= min_num && unzipNum >= locationBean.getTouch_num_popup() && isShowPraiseId1) {
                    AppEventBus.getInstance().post(new ShowPraiseCloseEvent(1));
                    ConfigPrefs.put("is_show_praise_close_1", false);
                }
            }
        }
        if (fromExternalIntent) {
            MemberDialogs.goMainTab(this, 1);
        } else {
            MemberDialogs.goMain(this);
        }
    }

    @Override
    public void onUnzipSuccess() {
        if (cancelDialog != null) {
            cancelDialog.dismissDialog();
        }
        AnalyticsHelper.onEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        showToast("已解压成功");
        FileLogger.logFilesOperation(this, filePaths, "压缩包解压:解压成功");

        if (useFreeQuota) {
            int record = (int) ConfigPrefs.get("local_free_uncompress_zip_num", 0);
            ConfigPrefs.put("local_free_uncompress_zip_num", record + 1);
        }
        titleText.postDelayed(this::checkPraiseOnExit, 200);
        finish();
    }

    @Override
    public void onBatchUnzipFinished(int sSize, int eSize) {
        //本地免费解压文件次数累加
        if (useFreeQuota) {
            int record = (int) ConfigPrefs.get("local_free_uncompress_zip_num", 0);
            ConfigPrefs.put("local_free_uncompress_zip_num", record + 1);
        }
        // Example toasts: 1 and 0 give "已解压成功"; 4 and 0 give "已解压成功4个文件"; 3 and 1 add "，失败1个文件".
        if (sSize == 1 && eSize == 0) {
            showToast("已解压成功");
            AnalyticsHelper.onEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "解压成功");
        } else if (eSize == 0) {
            showToast("已解压成功" + sSize + "个文件");
            AnalyticsHelper.onEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "已解压成功" + sSize + "个文件");
        } else {
            showToast("已解压成功" + sSize + "个文件" + "，失败" + eSize + "个文件");
            AnalyticsHelper.onEvent(this, "Um_Event_StartUnzip", "Um_Key_Sucess", "已解压成功" + sSize + "个文件" + "，失败" + eSize + "个文件");
        }
        titleText.postDelayed(ComfirUnzipActivity.this::exitAfterUnzip, 200);
    }


    @Override
    public void refreshUserInfo() {
        if (AppConfig.isVip()) {
            checkAndStartUnzip();
        }
    }

    @Override
    public void handleVideoAdComplete() {
        // After a rewarded video, free use restarts the flow; otherwise the toast shows how many
        // more uses are needed.
        if (AppConfig.hasFreeUse()) {
            checkAndStartUnzip();
        } else {
            ToastUtils.showToastWithDuration(getString(R.string.toast_free_use_need_nums, AppConfig.getFreeUseNeedNums() + ""), 1);
        }

    }

    @Override
    public void requestPassword(final String key, final boolean oldIsDelete, final String outPath) {

        showPasswordDialog(key, oldIsDelete, outPath);
    }

    public final void showPasswordDialog(final String key, final boolean oldIsDelete, final String outPath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(context);
        }
        passwordDialog.setTitle(FileNameUtils.getFileName(key));
        passwordDialog.setCancelText("取消");
        // The field is prefilled with any password stored under the archive path, or left empty.
        String pwd = (String) ConfigPrefs.get(key, "");
        final MyXeditText input = passwordDialog.getEditText();
        input.setText(pwd);
        passwordDialog.setListener(new PasswordDialog.PasswordListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
                ComfirUnzipActivity.this.finish();
            }

            @Override
            public void onConfirm(String str) {
                // The password is read from the field and trimmed, not taken from the callback
                // argument. An empty result keeps the dialog open with a toast, and cancel or back
                // finish the activity.
                String pwd = input.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    presenter.unzipWithPassword(key, oldIsDelete, outPath, pwd);
                }
            }
        });
        passwordDialog.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ComfirUnzipActivity.this.finish();
                }
                return false;
            }
        });
        passwordDialog.showDialog();
    }

    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setContent("确认解压文件吗？");
        confirmDialog.setListener(new ConfirmDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming does not unzip here. It requests the insert ad, and the unzip
                // continues in handleInsertAward(4).
                AppEventBus.getInstance().post(new ShowInsertAdEvent(ComfirUnzipActivity.this, 4));
            }
        });
        confirmDialog.showDialog();
    }

    /**
     * Checks login for the chosen mode, then either shows the confirm-and-ad step for non-VIP
     * users with insert ads enabled, or requests read/write permission using pathText as the view.
     */
    public final void checkAndStartUnzip() {
        if (useFreeQuota) {
            if (AppConfig.isFreeUseLoginRequired() && !AppConfig.isLoggedIn()) {
                MemberDialogs.goLogin(ComfirUnzipActivity.this);
                AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;
            }
        } else if (!AppConfig.isLoginRequired() && !AppConfig.isLoggedIn()) {
            MemberDialogs.goLogin(ComfirUnzipActivity.this);
            AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
            return;
        }
        // The ad path continues in handleInsertAward(4), not in the permission callback.
        if (!AppConfig.isVip() && AppConfig.isInsertAdEnabled()) {
            showConfirmDialog();
            return;
        }
        presenter.requestReadWritePermission(pathText);
    }
}
