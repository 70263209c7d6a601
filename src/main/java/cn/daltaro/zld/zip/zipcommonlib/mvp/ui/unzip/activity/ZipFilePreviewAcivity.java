/*
 * Shows the contents of an extracted archive as a browsable folder tree with a breadcrumb strip,
 * and offers an unzip action and a rating prompt. The archive path comes from one of two places: a
 * share or view intent, resolved from its URI, or extras set by the caller. initEventAndData puts
 * that root into the breadcrumb list and asks the presenter for the file list. The presenter
 * answers through onFileListLoaded, which cuts the flat list down to the direct children of
 * currentPath, so currentPath must be set before each loadDirectory call.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import app.util3.StatusBarUtil;
import app.util3.FileExistenceUtils;
import util.FileNameUtils;
import app.archive2.MediaScanUtils;
import app.util3.AppHelper;
import app.util3.AppInfoUtils;
import app.config.AppConfig;
import app.config2.ConfigPrefs;
import dialog.GuideCommentDialog;
import app.dialog.TruePraiseDialog;
import presenter.FilePreviewPresenter;
import app.model.FilePathBean;
import contract.FilePreviewContract;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipFilePreviewAcivity extends BaseActivity<FilePreviewPresenter> implements FilePreviewContract.View2, View.OnClickListener {



    /**
     * Extra keys read by readIntentExtras when the screen is opened from inside the app rather
     * than by a share or view intent.
     */
    public static final String TMP_UNZIP_PATH_KEY = "key_tmp_unzip_path";
    public static final String IS_NEED_PSD_KEY = "key_is_need_psd";
    public static final String UNZIP_PATH_KEY = "key_unzip_path";
    public TextView tv_navigation_bar_title;
    public TextView cancel;
    public TextView gocomment;

    public RecyclerView recyclerViewPath;
    public RecyclerView recyclerViewFile;
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    public LinearLayout llNoFile;
    public LinearLayout ll_go_comment;
    /**
     * Path used by the unzip button when it is non-null; otherwise the button falls back to
     * tmpUnzipPath.
     */
    public String unzipPath;
    /**
     * Root of the browsed tree. It is set by handleIntent and read by initEventAndData, the back
     * button and the unzip button.
     */
    public String tmpUnzipPath;
    public List<FileBean> fileList = new ArrayList<>();
    public List<FilePathBean> pathList = new ArrayList<>();

    public boolean needUnzip = true;
    public boolean needPsd = false;

    /**
     * Label of the root breadcrumb: the file name of tmpUnzipPath with its extension removed.
     */
    public String rootPath = null;
    /**
     * Folder whose direct children are listed; onFileListLoaded filters by it, so it is assigned
     * before each loadDirectory call.
     */
    public String currentPath = null;

    public GuideCommentDialog inducePraisePop;
    public TruePraiseDialog truePraisePop;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zipfile_preview;
    }

    @Override
    public void inject() {
        presenter = new FilePreviewPresenter();
    }

    @Override
    public void initPage() {
        StatusBarUtil.applyWindowStyle(this, getWindow());
        initView();
        tv_navigation_bar_title.setText(R.string.file_preview);
        handleIntent();
    }

    /**
     * Jumps back to an earlier breadcrumb. Tapping the last entry does nothing, because that
     * folder is already shown.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        FilePathBean item = (FilePathBean) adapter.getItem(position);
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        currentPath = item.getPath();
        loadDirectory(item.getPath());
        addPathItem(FileUtils.getFileName(item.getPath()), item.getPath());

        // drop the path entries behind the clicked one
        int willRemoveNum = adapter.getItemCount() - position - 1;
        for (int i = 0; i < willRemoveNum; i++) {
            pathAdapter.removeLastPath();
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (itemType == 2) {
            if (item.getFileType() == "directory") {
                currentPath = item.getPath();
                loadDirectory(item.getPath());
                addPathItem(FileUtils.getFileName(item.getPath()), item.getPath());
            }
        }
    }

    /**
     * Used only for launches that are neither share nor view intents. A non-empty temporary path
     * means the archive is already extracted, so needUnzip is cleared.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        unzipPath = bundle.getString(UNZIP_PATH_KEY);
        tmpUnzipPath = bundle.getString(TMP_UNZIP_PATH_KEY);
        needPsd = bundle.getBoolean(IS_NEED_PSD_KEY);
        if (!TextUtils.isEmpty(tmpUnzipPath)) {
            needUnzip = false;
        }
    }

    public void loadDirectory(String path) {
        presenter.loadFileList(path);
    }

    @Override
    public void onFileListLoaded(List<FileBean> fileBeanList) {
        fileList = fileBeanList;
        showChildFiles(fileList, currentPath);
    }

    /**
     * Works on full entry paths. Example with path "a/": directory "a/b/" leaves "b/", its last
     * character is cut to give "b", and it is kept. "a/b/c.txt" leaves "b/c.txt", which still
     * holds "/", so it is dropped as a grandchild. An empty input list empties the adapter.
     */
    public final void showChildFiles(List<FileBean> fileList, String path) {
        List<FileBean> fileBeans = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            FileBean fileBean = fileList.get(i);
            String filePath = fileBean.getPath();
            //只显示path下的所有文件
            if (filePath.contains(path) && !filePath.equals(path)) {
                String substring = "";
                if (fileBean.getFileType().equals("directory")) {
                    String substring2 = filePath.substring(path.length(), filePath.length());
                    substring = substring2.substring(0, substring2.length() - 1);
                } else {
                    substring = filePath.substring(path.length(), filePath.length());
                }
                if (!substring.contains("/")) {
                    fileBeans.add(fileBean);
                }
            }
        }

        fileAdapter.setList(fileBeans);
    }

    /**
     * Shows the rating banner only when a comment config exists, every close, check-mode and
     * five-star flag allows it, the server flag equals 1 and the close interval has passed.
     * initView hides the banner first, so in every other case it stays hidden.
     */
    public final void showGoCommentIfNeeded() {
        PraiseCloseConfigBean comment = AppConfig.getCommentConfig();
        boolean need = comment != null
                && !AppConfig.isPraiseClosed()
                && !AppConfig.isCheckMode()
                && !AppConfig.isTryFiveStart()
                && !AppConfig.isFiveStarRated()
                && comment.getApp_praise_close() == 1
                && AppConfig.isPraiseCloseDayPassed();
        if (need) {
            ll_go_comment.setVisibility(View.VISIBLE);
        }
    }

    public final void initRecyclerViews() {
        recyclerViewPath.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The path adapter wraps pathList, which initEventAndData has already seeded with the root
        // entry, so the strip starts with one breadcrumb.
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        recyclerViewPath.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(this::onPathItemClick);

        fileAdapter = new FileManagerAdapter(fileList);
        // Adds a 200dp blank footer below the last file row.
        fileAdapter.setFooterView(AppHelper.createSpacerView(this, (int) AppInfoUtils.dp2px(200.0F)));
        recyclerViewFile.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewFile.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(this::onFileItemClick);
    }

    /**
     * A share intent must carry a type and a stream URI, otherwise the method returns early.
     * Media-store content URIs go through AppHelper and all other URIs through FileExistenceUtils.
     * A view intent whose data string holds the media file prefix also goes through AppHelper. Any
     * other launch reads the extras instead.
     */
    public final void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();
        // Media-store content URIs are resolved through PageNavigator and all other URIs through
        // FileExistenceUtils.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) return;
            String realPath = "";
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT) &&
                    uri.getAuthority().equals(MediaStore.AUTHORITY)) {
                realPath = AppHelper.getFilePathFromUri(context, uri);
            } else {
                realPath = FileExistenceUtils.getPathFromUri(context, uri);
            }
            tmpUnzipPath = realPath;
            needUnzip = false;
        } else if (Intent.ACTION_VIEW.equals(action)) {

            Uri data = intent.getData();
            String dataString = intent.getDataString();
            int startIndex = dataString == null ? -1 : dataString.indexOf("content://media/external/file/");
            String realPath = "";
            if (startIndex != -1) {
                realPath = AppHelper.getFilePathFromUri(ZipFilePreviewAcivity.this, data);
            } else {
                if (data == null) return;
                realPath = FileExistenceUtils.getPathFromUri(context, data);
            }
            tmpUnzipPath = realPath;
            needUnzip = false;
        } else {
            readIntentExtras();
        }

    }

    @Override
    public void initEventAndData() {
        // The root breadcrumb is added to pathList before initRecyclerViews hands that list to the
        // adapter.
        rootPath = FileNameUtils.removeExtension(FileNameUtils.getFileName(tmpUnzipPath));
        FilePathBean root = new FilePathBean();
        root.setNameState(rootPath);
        root.setPath(tmpUnzipPath);
        pathList.add(root);

        initRecyclerViews();

        currentPath = tmpUnzipPath;
        loadDirectory(tmpUnzipPath);
    }

    public final void initView() {
        tv_navigation_bar_title = findViewById(R.id.tv_navigation_bar_title);
        recyclerViewPath = findViewById(R.id.recycler_view_path);
        recyclerViewFile = findViewById(R.id.recycler_view_file);
        llNoFile = findViewById(R.id.ll_empty);
        ll_go_comment = findViewById(R.id.ll_go_comment);
        cancel = findViewById(R.id.tv_cancel);
        gocomment = findViewById(R.id.tv_go_comment);
        // Hidden by default; showGoCommentIfNeeded is the only place here that makes it visible.
        ll_go_comment.setVisibility(View.GONE);


        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        cancel.setOnClickListener(this);
        gocomment.setOnClickListener(this);

        showGoCommentIfNeeded();

    }

    @Override
    public void onClick(View v) {
        // Drops quick repeated taps so a single touch cannot fire the same action twice.
        if (isFastClick()) return;
        if (v.getId() == R.id.iv_nav_back) {
            String action = getIntent().getAction();
            // For share and view launches, tmpUnzipPath is the resolved path of the incoming file,
            // so it is kept. Only paths passed in by the app itself are deleted on leaving.
            boolean external = (Intent.ACTION_SEND.equals(action) && getIntent().getType() != null)
                    || Intent.ACTION_VIEW.equals(action);
            if (!external) {
                FileUtils.delete(tmpUnzipPath);
            }
            finish();

        } else if (v.getId() == R.id.btn_unzip) {

            FileManagerPop pop = new FileManagerPop(this);
            // The unzip action is handed to the file popup with a bean built from the archive file
            // and a source label, as if preview had been chosen there.
            pop.setSelectedFile(MediaScanUtils.buildBeanFromFile(new File(unzipPath != null ? unzipPath : tmpUnzipPath)), "预览界面");
            pop.triggerPreviewClick();

        } else if (v.getId() == R.id.tv_cancel) {
            ll_go_comment.setVisibility(View.GONE);
            // Records when the banner was dismissed, in the same preference key whether the user
            // gives feedback or goes on to rate.
            ConfigPrefs.put("app_praise_close_time", System.currentTimeMillis());
            startActivity(FeedBackActivity.class, FeedBackActivity.buildArguments(true));

        } else if (v.getId() == R.id.tv_go_comment) {
            ll_go_comment.setVisibility(View.GONE);

            ConfigPrefs.put("app_praise_close_time", System.currentTimeMillis());
            PraiseCloseConfigBean bean = AppConfig.getCommentConfig();
            int retainSecond = bean.getRetention_user_time();
            int max = bean.getRetention_user_time_max();
            long startAppTime = (long) ConfigPrefs.get("start_app_time", 0l);
            // Non-VIP users inside the retention window get the guide dialog; everyone else gets
            // the true rating dialog. Example: retain 60 and max 600 with 120000 ms elapsed gives
            // 120000 > 60000 and 120000 < 600000, so the guide dialog is shown. The 1000L factor
            // does the multiplication in long.
            if (!AppConfig.isVip() && (System.currentTimeMillis() - startAppTime) > retainSecond * 1000L
                    && (System.currentTimeMillis() - startAppTime) < max * 1000L) {
                showInducePraise();
            } else {
                showTruePraise();
            }

        }
    }

    /**
     * The dialog is created once and reused, but its config and listener are bound again on every
     * show. A praise tap sets the need-show-praise flag.
     */
    public final void showInducePraise() {
        if (inducePraisePop == null) {
            inducePraisePop = new GuideCommentDialog(this);
        }
        inducePraisePop.bindConfig(AppConfig.getCommentConfig().getInduce_praise_config());
        inducePraisePop.setListener(new GuideCommentDialog.GuideListener() {
            @Override
            public void onSkip() {

            }

            @Override
            public void onPraise() {
                ZipFilePreviewAcivity.this.setNeedShowPraise(true);
            }
        });
        inducePraisePop.show();
    }

    public final void showTruePraise() {
        if (truePraisePop == null) {
            truePraisePop = new TruePraiseDialog(this);
        }
        truePraisePop.bindConfig(AppConfig.getCommentConfig().getTrue_praise_config());
        truePraisePop.show();
    }

    public final void addPathItem(String name, String path) {
        FilePathBean item = new FilePathBean();
        item.setNameState(name);
        item.setPath(path);
        pathAdapter.addPath(item);
        // Scrolls the breadcrumb strip toward its end so the newest entry comes into view.
        recyclerViewPath.smoothScrollToPosition(pathAdapter.getItemCount());


    }

    @Override
    public void onFilesUpdated(List<FileBean> fileList) {
        fileAdapter.setList(fileList);
    }

    @Override
    public void onResumeCheck() {
        // A user who became VIP while the guide dialog was open has it closed when this check
        // runs.
        if (AppConfig.isVip()) {
            if (inducePraisePop != null) inducePraisePop.dismiss();
        }
    }
}
