/*
 * Shows a read-only list of an archive's entries and lets the user pass the archive on to an unzip
 * screen. setupViews binds the views and finds the archive path, either from a shared or viewed
 * file Uri or from intent extras. initEventAndData reads that path, so it needs setupViews to have
 * run first: it seeds a one-entry path bar and starts ZipPreviewPresenter.loadArchivePreview with
 * no password. The presenter answers through showFileList, onPasswordRequired or closePage, and a
 * confirmed password reloads through the same presenter call. A rating bar and two rating dialogs
 * run alongside, driven by AppConfig flags and a stored close time.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rarlab.rar.ListItem;

import app.dialog.InduceCommentDialog;
import app.dialog.PasswordInputDialog;
import app.dialog.TruePraiseDialog;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.model.FilePathBean;
import app.util3.AppHelper;
import app.util3.AppInfoUtils;
import util.FileNameUtils;
import app.util3.FileUtils2;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ZipPreviewActivity extends BaseActivity<ZipPreviewPresenter> implements ZipPreviewContract.View2, View.OnClickListener {

    /**
     * Extra that holds the archive path when the page is opened with extras; the unzip intent
     * reuses this key but stores a JSON list under it.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path";
    /**
     * Extra naming the activity class, inside this app's package, that the unzip button starts.
     */
    public static final String KEY_UNZIP_CLASSNAME = "key_unzip_classname";
    // Shared and viewed files name no class: they go to the unzip screen every list names.
    public String unzipClassName = ComfirUnzipActivity.class.getName();
    /**
     * Archive path read by the presenter load, the password prompt and the unzip button; it stays
     * unset when a shared or viewed Uri is null.
     */
    public String unzipPath;
    public TextView titleView;

    /**
     * Extra that can turn off the hint toast shown when a listed entry is tapped; it is read with
     * a default of true.
     */
    public static final String KEY_IS_SHOW_TOAST = "key_is_showtoast";
    public RecyclerView pathRecycler;
    public RecyclerView fileRecycler;
    public LinearLayout emptyLayout;
    public String displayName;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Entries for the path bar; only the archive itself is ever added here.
     */
    public List<FilePathBean> pathItems = new ArrayList<>();
    public ZipPreviewAdapter fileAdapter;
    public List<ListItem> listItems = new ArrayList<>();
    public LinearLayout goCommentLayout;
    public TextView cancelText, goCommentText;
    public InduceCommentDialog inducePraiseDialog;
    public TruePraiseDialog truePraiseDialog;
    public Boolean showToast = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reached only when the intent is neither ACTION_SEND nor ACTION_VIEW; the bundle is used
     * without a null check, so such launches must carry extras.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        unzipPath = bundle.getString(KEY_UNZIP_PATH);
        unzipClassName = bundle.getString(KEY_UNZIP_CLASSNAME);
        showToast = bundle.getBoolean(KEY_IS_SHOW_TOAST, true);
    }

    @Override
    public void setupViews() {
        StatusBarUtil.setStatusBar(this, getWindow());
        initView();
        titleView.setText("文件预览");

        // initEventAndData reads unzipPath, so this must resolve it before that step runs.
        handleIncomingIntent();
    }

    public final void handleIncomingIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();
        if (Intent.ACTION_SEND.equals(action) && type != null) { // 处理发送过来的文件
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) return;
            String realPath;
            // Only content Uris from the media authority go through AppHelper; any other scheme or
            // authority is resolved by FileUtils2.
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT) && uri.getAuthority().equals("media")) {
                realPath = AppHelper.getFilePathFromUri(context, uri);
            } else {
                realPath = FileUtils2.getPathFromUri(context, uri);
            }
            unzipPath = realPath;
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            String dataString = intent.getDataString();
            String realPath;
            if (dataString != null && dataString.indexOf("content://media/external/file/") != -1) {
                realPath = AppHelper.getFilePathFromUri(this, uri);
            } else {
                // A null Uri returns early and leaves unzipPath as it was.
                if (uri == null) return;
                realPath = FileUtils2.getPathFromUri(context, uri);
            }
            unzipPath = realPath;
        } else {
            // Any other action, including none, reads the path, the target class and the toast
            // flag from the extras.
            readIntentExtras();
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_zip_preview;
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void initEventAndData() {
        // The label comes from the normalized file name of the path, and the single path-bar entry
        // points at the archive itself.
        displayName = FileNameUtils.normalizeFileName(FileNameUtils.getFileName(unzipPath));
        FilePathBean startPathBean = new FilePathBean();
        startPathBean.setNameState(displayName);
        startPathBean.setPath(unzipPath);
        pathItems.add(startPathBean);
        // pathItems is filled first, so the path-bar adapter starts out holding the archive entry.
        setupRecyclerViews();
        showGoCommentIfNeeded();
    }

    public final void initView() {
        titleView = findViewById(R.id.tv_navigation_bar_title);
        pathRecycler = findViewById(R.id.recycler_view_path);
        fileRecycler = findViewById(R.id.recycler_view_file);
        emptyLayout = findViewById(R.id.ll_empty);
        goCommentLayout = findViewById(R.id.ll_go_comment);
        cancelText = findViewById(R.id.tv_cancel);
        goCommentText = findViewById(R.id.tv_go_comment);
        // Hidden by default; only showGoCommentIfNeeded shows it, and both of its buttons hide it
        // again.
        goCommentLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        cancelText.setOnClickListener(this);
        goCommentText.setOnClickListener(this);
        TextView emptyHit = (TextView) findViewById(R.id.tv_empty_hit);
        emptyHit.setText("请先解压后，预览详情");
    }

    @Override
    public void inject() {
        // The presenter is created only once, so repeated inject calls keep the same instance.
        if (presenter == null) {
            presenter = new ZipPreviewPresenter();
        }
    }


    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is dropped, for every button.
        if (isFastRepeatClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_nav_back) {
            finish();
        } else if (viewId == R.id.btn_unzip) {
            Bundle bundle = new Bundle();
            List<String> filePaths = new ArrayList<>();
            Intent intent = new Intent();
            // The target is looked up by class name inside this app's package, so whichever
            // activity the extra names receives the archive.
            ComponentName componentName = new ComponentName(AppHolder.getApplication().getPackageName(), unzipClassName);
            filePaths.add(unzipPath);
            // The single path is sent as a JSON array, so /sdcard/a.zip becomes ["/sdcard/a.zip"],
            // together with an empty temporary unzip path.
            bundle.putString(KEY_UNZIP_PATH, GsonUtils.toJson(filePaths));
            bundle.putString("key_tmp_unzip_path", "");
            intent.setComponent(componentName);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (viewId == R.id.tv_cancel) {
            // Cancel stores the close time in milliseconds, opens feedback with its arguments and
            // hides the bar; the go-comment branch writes the same key.
            ConfigHelper.putPref("app_praise_close_time", System.currentTimeMillis());
            startActivity(FeedBackActivity.class, FeedBackActivity.buildArguments(true));
            goCommentLayout.setVisibility(View.GONE);

        } else if (viewId == R.id.tv_go_comment) {
            goCommentLayout.setVisibility(View.GONE);
            ConfigHelper.putPref("app_praise_close_time", System.currentTimeMillis());
            // Non-VIP users inside the retention window get the inducing dialog and all others get
            // the real rating dialog; with a one-to-seven-day window, a start three days ago picks
            // the inducing one.
            PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
            int retentionStartTime = commentConfig.getRetention_user_time();
            int retentionEndTime = commentConfig.getRetention_user_time_max();
            // start_app_time defaults to 0 when never stored. The retention bounds are seconds,
            // multiplied in int arithmetic; for example, 86400 and 604800 give a window from one
            // to seven days after start. The products are computed as long.
            long appInstallTime = (long) ConfigHelper.getPref("start_app_time", 0L);
            if (!AppConfig.isVip() && System.currentTimeMillis() - appInstallTime > retentionStartTime * 1000L && System.currentTimeMillis() - appInstallTime < retentionEndTime * 1000L) {
                showInducePraiseDialog();
            } else {
                showTruePraiseDialog();
            }
        }
    }

    public final void showGoCommentIfNeeded() {
        PraiseCloseConfigBean commentConfig;
        commentConfig = AppConfig.getCommentConfig();
        // The bar is shown only when the config exists, praise is not closed, check mode is off
        // and neither five-star flag is set, and even then only if app_praise_close is 1 and the
        // close period has expired.
        if (commentConfig != null && !AppConfig.isPraiseClose() && !AppConfig.isCheckMode() && !AppConfig.isTryFiveStartDone() && !AppConfig.isFiveStar()) {
            int appPraiseClose = commentConfig.getApp_praise_close();
            if (appPraiseClose == 1 && AppConfig.isPraiseCloseExpired()) {
                goCommentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示引导好评
     */
    public final void showInducePraiseDialog() {
        // The dialog is created once and reused, but its config and callback are bound again on
        // every show.
        if (inducePraiseDialog == null) {
            inducePraiseDialog = new InduceCommentDialog(this);
        }
        inducePraiseDialog.bindConfig(AppConfig.getCommentConfig().getInduce_praise_config());
        inducePraiseDialog.setCallback(new InduceCommentDialog.InduceCommentCallback() {
            @Override
            public void onGoComment() {
                // Only the go-comment choice records anything; cancel leaves state unchanged.
                setNeedShowPraise(true);
            }

            @Override
            public void onCancel() {
            }
        });
        inducePraiseDialog.showDialog();
    }

    /**
     * 显示真实好评
     */
    public final void showTruePraiseDialog() {
        // Reused in the same way as the inducing dialog, with its config bound again before each
        // show.
        if (truePraiseDialog == null) {
            truePraiseDialog = new TruePraiseDialog(this);
        }
        truePraiseDialog.bindConfig(AppConfig.getCommentConfig().getTrue_praise_config());
        truePraiseDialog.show();
    }

    @Override
    public void hidePraiseDialog() {
        // Called by the presenter after login or user-info events; once the user is VIP the
        // inducing dialog is dismissed, while the real rating dialog is left as it is.
        if (AppConfig.isVip()) {
            if (inducePraiseDialog != null) {
                inducePraiseDialog.dismissDialog();
            }
        }
    }

    @Override
    public void showFileList(List<ListItem> listItems) {
        // A null or empty listing hides both lists and shows the empty hint; a non-empty one
        // replaces the adapter's data and shows the lists.
        if (ListUtils.isListEmpty(listItems)) {
            emptyLayout.setVisibility(View.VISIBLE);
            fileRecycler.setVisibility(View.GONE);
            pathRecycler.setVisibility(View.GONE);
        } else {
            fileAdapter.setList(listItems);
            emptyLayout.setVisibility(View.GONE);
            fileRecycler.setVisibility(View.VISIBLE);
            pathRecycler.setVisibility(View.VISIBLE);
        }
    }

    public PasswordInputDialog passwordDialog;

    @Override
    public void onPasswordRequired() {
        // This call comes from inside the presenter's archive listing, so the loading dialog is
        // closed first and the password dialog is posted to the UI thread.
        dismissLoadingDialog();
        runOnUiThread(this::showDefaultPasswordDialog);
    }

    private void showDefaultPasswordDialog() {
        showPasswordDialog(unzipPath);
    }

    public final void showPasswordDialog(String path) {
        // The dialog is reused; each show clears the input and binds a new callback that captures
        // this path, so a confirm always reloads the path the dialog was shown for.
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(context);
        }
        passwordDialog.setZipName(FileNameUtils.getFileName(path));
        passwordDialog.setSkipText("取消");
        MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText("");
        passwordDialog.setCallback(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onSkip() {
                // Skipping closes the dialog without reloading.
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The password is read from the input field and trimmed, not taken from the
                // callback argument; blank input keeps the dialog open and shows a toast.
                String Password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(Password)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    // A non-blank password starts the presenter's load again for the same path,
                    // which shows the loading dialog again.
                    presenter.loadArchivePreview(path, Password);
                }
            }
        });
        passwordDialog.showDialog();
    }

    public final void setupRecyclerViews() {
        // The path bar scrolls horizontally and holds the single archive entry.
        pathRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecycler.setAdapter(pathAdapter);
        fileAdapter = new ZipPreviewAdapter();
        // A 200dp footer spacer leaves room under the last row of the file list.
        fileAdapter.addFooterView(AppHelper.createSpacerView(this, (int) AppInfoUtils.dp2px(200.0F)));
        fileRecycler.setLayoutManager(new LinearLayoutManager(context));
        fileRecycler.setAdapter(fileAdapter);
        // The first load uses an empty password; an encrypted archive answers with
        // onPasswordRequired.
        presenter.loadArchivePreview(unzipPath, "");
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Entries cannot be opened here; a tap only shows a hint, and not even that when
                // the extra turned showToast off.
                if (showToast) {
                    showToast("请先解压后,预览详情");
                }
            }
        });
    }
}
