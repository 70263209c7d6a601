/*
 * Confirmation screen for compressing files. It parses a JSON list of paths from the intent into
 * selectable FileBeans and lets the user set the archive name, format, level, optional password
 * and split-volume size. The submit button asks the presenter to check read/write permission, and
 * showRegisteReadWritePermissionSucc then runs review-mode, VIP, login, size, count and free-quota
 * gates before zipFiles hands the selected paths to ZipPresenter. A confirm dialog can pause the
 * run, which resumes through updateProgress(5). Success lands in showMessage and failure in
 * onZipFailed, and the steps share the fields zipName, formatIndex, rate, volumeSize, usePassword,
 * outputPath and emptyCount.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip;

import app.config.ActivityNavigator;
import app.config.AppConfig;
import app.config.MemberDialogs;
import app.config2.ConfigPrefs;
import app.util3.AnalyticsHelper;
import app.util3.DeviceInfo;
import app.archive2.ArchiveManager;
import app.archive2.CollectionUtils;
import app.util2.DateUtils;
import app.util3.FileExistenceUtils;
import util.FileNameUtils;
import app.archive2.MediaScanUtils;
import util.UnZipHandler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ZipFileSelectAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ZipConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ZipFileListPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpSfxActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.adapter.ZipFormatAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import presenter.ZipPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import dialog.ConfirmDialog;
import dialog.ZipErrorDialog;
import dialog.InputDialog;

import constants.MediaExtensions;
import app.config4.PathConstants;

import razerdp.basepopup.BasePopupWindow;

import bus.AppBus;

import contract.ZipContract;

/**
 * 确认页面
 */
public class ComfirZipActivity extends BaseActivity<ZipPresenter> implements ZipContract.ZipView, View.OnClickListener {
    public ImageView iv_nav_back;
    public TextView tvNavigationBarTitle;
    public TextView tv_zip_name;
    public TextView tv_path;

    public RecyclerView rv_file;
    public TextView tv_zip_nums;

    public RecyclerView recycler_view_format;
    public ImageView iv_un_password;
    public ImageView iv_password;
    public MyXeditText myXeditText;

    public ImageView iv_psd_vip;

    public LinearLayout rg_level;
    public TextView rb_level1;
    public TextView rb_level3;
    public TextView rb_customer_format;
    public LinearLayout ll_sfx;
    public TextView tv_sfx;
    public ImageView iv_sfx;

    public ImageView iv_level1_vip;
    public ImageView iv_solid_vip;
    public TextView btn_zip;
    /**
     * Archive base name without extension. It comes from initData or the rename dialog and is
     * checked with isValidFileName only at submit.
     */
    public String zipName;
    /**
     * Recomputed at submit from whether the password box holds text, so it can end up true even if
     * it was false before.
     */
    public boolean usePassword = false;

    /**
     * Index into MediaExtensions.ZIP_FORMATS that picks both the output extension and the button
     * label. Submit refuses -1, although the shown code only ever assigns valid indexes.
     */
    public int formatIndex = 0;
    public ZipFormatAdapter formatAdapter;

    public ZipFileSelectAdapter fileSelectAdapter;
    public List<FileBean> fileBeans = new ArrayList<>();
    public InputDialog inputDialog;

    /**
     * View that started the last gated action (btn_zip or ll_password). showLoading4 reads its id
     * to decide what to resume.
     */
    public View submitView;

    /**
     * Compression rate passed to the presenter. initView replaces the initial 5 with 1, and no
     * level button in this class changes it afterwards.
     */
    public int rate = 5;

    /**
     * Intent-extra key under which getArguments stores the JSON path list and readParams reads it
     * back.
     */
    public static final String KEY_ZIP_PATH = "key_zip_path";

    /**
     * Full path of the archive being written. The cancel dialog deletes this file, so it is set
     * before every presenter call.
     */
    public String outputPath;

    /**
     * Serialises the paths to a JSON string with Gson. The Bundle is meant to become the intent
     * extras that readParams decodes with the same key.
     */
    public static Bundle getArguments(List<String> files) {
        Bundle args = new Bundle();
        args.putString(KEY_ZIP_PATH, new Gson().toJson(files));
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comfirzip;
    }

    /**
     * Assumes the intent carries extras holding a JSON list. Each path becomes a FileBean that
     * starts selected, so every passed file is zipped unless the user deselects it, and duplicate
     * paths produce duplicate beans.
     */
    public final void readParams() {
        String kyes = getIntent().getExtras().getString(KEY_ZIP_PATH);
        List<String> files = GsonUtils.fromJson(kyes, new TypeToken<List<String>>() {
        }.getType());
        for (String file : files) {
            FileBean fileBean = MediaScanUtils.buildBeanFromFile(new File(file));
            fileBean.setSelect(true);
            fileBeans.add(fileBean);
        }

    }

    /**
     * Builds a new list on every call, in fileBeans order, holding only selected beans. An empty
     * result blocks submit.
     */
    public final List<String> getSelectPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (FileBean fileBean : fileBeans) {
            if (fileBean.isSelect()) {
                paths.add(fileBean.getPath());
            }
        }
        return paths;
    }

    /**
     * initRecycler touches views that initView assigns, so it can only run after initData has
     * called initView.
     */
    @Override
    public void initEventAndData() {
        initRecycler();

    }

    /**
     * Binds views and click listeners and sets the default state. The "large" level (rb_level3) is
     * selected, formatIndex is 0 and rate is 1.
     */
    public final void initView() {
        iv_nav_back = findViewById(R.id.iv_nav_back);
        tvNavigationBarTitle = findViewById(R.id.tv_navigation_bar_title);
        tv_zip_name = findViewById(R.id.tv_zip_name);
        tv_path = findViewById(R.id.tv_path);
        tv_zip_nums = findViewById(R.id.tv_zip_nums);
        recycler_view_format = findViewById(R.id.recycler_view_format);
        iv_un_password = findViewById(R.id.iv_un_password);
        iv_password = findViewById(R.id.iv_password);
        myXeditText = findViewById(R.id.ed_input_password);
        iv_psd_vip = findViewById(R.id.iv_psd_vip);
        rg_level = findViewById(R.id.rg_level);
        rb_level1 = findViewById(R.id.rb_level1);
        rb_level3 = findViewById(R.id.rb_level3);
        rb_customer_format = findViewById(R.id.rb_customer_format);
        ll_sfx = findViewById(R.id.ll_sfx);
        tv_sfx = findViewById(R.id.tv_sfx);
        iv_sfx = findViewById(R.id.iv_sfx);
        iv_level1_vip = findViewById(R.id.iv_level1_vip);
        iv_solid_vip = findViewById(R.id.iv_solid_vip);
        rv_file = findViewById(R.id.rv_file);
        iv_detail_visible = findViewById(R.id.iv_detail_visible);
        ll_detail = findViewById(R.id.ll_detail);
        btn_zip = findViewById(R.id.btn_zip);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_edit_name).setOnClickListener(this);
        findViewById(R.id.tv_zip_name).setOnClickListener(this);
        findViewById(R.id.ll_un_password).setOnClickListener(this);
        findViewById(R.id.ll_password).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_zip_nums).setOnClickListener(this);
        findViewById(R.id.iv_files).setOnClickListener(this);
        findViewById(R.id.ll_sfx).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        iv_detail_visible.setOnClickListener(this);
        // The password badge is hidden for VIP users and when passwords are free for everyone.
        iv_psd_vip.setVisibility(AppConfig.isVip() ? View.GONE : AppConfig.isFreePassword() ? View.GONE : View.VISIBLE);
        iv_level1_vip.setVisibility(AppConfig.isVip() ? View.GONE : View.VISIBLE);
        rb_level3.setSelected(true);
        formatIndex = 0;
        btn_zip.setText(String.format("立即压缩（%s）", MediaExtensions.ZIP_FORMATS[formatIndex]));
        rate = 1;
        rb_level1.setOnClickListener(this);
        rb_level3.setOnClickListener(this);
        rb_customer_format.setOnClickListener(this);
        myXeditText.setOnClickListener(this);
        // A stored pay_back_success of 1 for a user who is not yet VIP triggers a profile refresh,
        // so a finished purchase can be picked up.
        int hasBack = (int) ConfigPrefs.getPref("pay_back_success", 0);
        if (hasBack == 1 && !AppConfig.isVip()) {
            presenter.refreshUserInfo();
        }

        // The split-volume badge shows only for non-VIP users while split volumes are a VIP
        // feature.
        iv_solid_vip.setVisibility(!AppConfig.isVip() && AppConfig.isSplitVolumeVip() ? View.VISIBLE : View.GONE);
    }

    /**
     * 重置压缩等级
     */
    public final void resetLevel() {
        rb_level1.setSelected(false);
        rb_level3.setSelected(false);
        rb_customer_format.setSelected(false);
    }

    @Override
    public void inject() {
        presenter = new ZipPresenter();
    }

    @Override
    public void onDestroy() {
        // Detaches the unzip handler before the base class tears the activity down.
        UnZipHandler.detach();
        super.onDestroy();

    }

    @Override
    public void hideLoading() {
        // Only hides the VIP badges and never shows them, so a refresh that finds VIP status
        // removes them for the rest of this screen.
        if (AppConfig.isVip()) {
            iv_psd_vip.setVisibility(View.GONE);
            iv_level1_vip.setVisibility(View.GONE);
            iv_solid_vip.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // readParams must run before initView and the naming below, because both need fileBeans to
        // be filled.
        readParams();
        initView();
        setStatusBarTextDark(true);
        tvNavigationBarTitle.setText(R.string.zip_sure);
        // Needs at least one path. With several files the name is the app name, "_", and the
        // current time as a file stamp (no ':', which isValidFileName refuses). A single file gives
        // its own name without the extension.
        if (fileBeans.size() > 1) {
            zipName = getResources().getString(R.string.app_name) + "_" + DateUtils.formatFileStamp(new Date().getTime());
        } else {
            zipName = FileNameUtils.removeExtension(FileNameUtils.getFileName(fileBeans.get(0).getPath()));
        }
        tv_zip_name.setText(zipName);
        // Counts all passed files, including deselected ones.
        tv_zip_nums.setText(fileBeans.size() + "个");
    }

    @Override
    public void showCloseProgressClick() {
        showCancelProgressDialog();
    }

    /**
     * The dialog is built once, but its listener is set again on every call. On confirm it closes
     * the output archive and the progress wheel, then deletes outputPath about 200 ms later on the
     * main thread via tv_zip_name.
     */
    public final void showCancelProgressDialog() {
        if (null == cancelProgressDialog) {
            String title = "文件正在压缩中";
            String content = "确定要取消吗？";
            String leftStr = "暂不";
            String rightStr = "确定";
            cancelProgressDialog = new ConfirmDialog(this, title, content, leftStr, rightStr);
        }
        cancelProgressDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                cancelProgressDialog.dismissDialog();
                ArchiveManager.closeOutArchive();
                closeWheelProgressDialog();
                //删除失败的文件
                tv_zip_name.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.delete(outputPath);
                    }
                }, 200L);
            }

            @Override
            public void onCancel() {
                cancelProgressDialog.dismissDialog();
            }
        });
        cancelProgressDialog.showDialog();
    }

    /**
     * Runs cheap input checks first: a non-empty selection, a valid name, a chosen format and a
     * password when one is required. Then come the gates, and the first gate that matches returns.
     * Review mode decides on its own. Otherwise it checks a VIP-only format, a paid password, the
     * size limit, the file-count limit and the free-run quota, in that order. Across all gates,
     * isLoginBeforeVip false or a logged-in user gets the VIP offer, and anyone else gets the
     * login page.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        if (CollectionUtils.isEmpty(getSelectPaths())) {
            showToast(getString(R.string.toast_select_file_unzip));
            return;
        }
        if (!FileNameUtils.isValidFileName(zipName)) {
            showToast("文件名不合法，请使用数字,英文,下划线");
            return;
        }
        if (formatIndex == -1) {
            showToast(getString(R.string.toast_select_zip_format));
            return;
        }
        // Total byte size of the selected paths, compared later against the free size limit.
        long fileSize = FileExistenceUtils.getTotalSize(getSelectPaths());
        String password = myXeditText.getTextTrimmed();
        if (usePassword && TextUtils.isEmpty(password)) {
            showToast(getString(R.string.toast_psd_is_empty));
            return;
        }
        usePassword = !TextUtils.isEmpty(password);
        submitView = v;
        // In review mode all three branches return, so none of the later VIP, size or count checks
        // apply.
        if (AppConfig.isReviewMode()) {
            int tag= AppConfig.getReviewState();
            // Review state 1 forces login, 0 zips as a counted free run, and any other value
            // treats free runs as used up.
            if (tag==1){
                //登录
                MemberDialogs.showLogin(this);
                AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
                return;
            }else if(tag==0){
                emptyCount = true;
                MobclickAgent.onEvent(this, "zip_submit");
                if (usePassword) {
                    zipFiles(true,password);
                }else{
                    zipFiles(false,null);

                }
                return;
            }else {
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    MemberDialogs.showOpenVip(this,"免费次数已用完，开通会员可无限制使用","压缩_审核模式_免费次数已用完");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");

                }
                return;
            }



        }
        if (!AppConfig.isVip()) {
            List<String> allowFormats = AppConfig.getVipFormats();
            String[] fs = MediaExtensions.ZIP_FORMATS;
            // getVipFormats lists formats that only VIP users may use. A non-VIP user whose
            // current format is on that list is stopped here even if the grid click check was
            // bypassed.
            if (allowFormats.contains(fs[formatIndex])) {
                // Pointing submitView at the format list means a later showLoading4 matches
                // neither branch, so a blocked VIP format is never zipped through that path.
                submitView = recycler_view_format;
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    MemberDialogs.showOpenVip(this, getString(R.string.toast_is_vip_format, fs[formatIndex]), "压缩_压缩格式jar/xpi");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");

                }
                return;
            }
        }
        // A password is blocked only for non-VIP users while passwords are not free. A submit
        // without a password passes.
        if (!AppConfig.isVip() && !AppConfig.isFreePassword() && usePassword) {
            if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                MemberDialogs.showOpenVip(this, getString(R.string.toast_free_zip_with_psd), "压缩_设置压缩密码");
            }else {
                MemberDialogs.showLogin(this);
                AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");

            }
            return;
        }
        // The limits are skipped for VIP users, after a rewarded unlock (emailLogin) and when
        // isNoLimit is on.
        if (!AppConfig.isVip() && !emailLogin && !AppConfig.isNoLimit()) {
            // The limit is stored in MB as a string. With "1" the cap is 1 × 1024 × 1024 =
            // 1,048,576 bytes, so a 2 MB selection is refused. With "0" any non-empty selection
            // exceeds it, which is why that case gets the VIP-only message.
            float zipmaxsize = Float.valueOf((String) ConfigPrefs.getPref("jieya_yasuo_maxsize", "1"));
            if (fileSize > zipmaxsize * 1024 * 1024) {
                String toast = "";
                if (zipmaxsize == 0) {
                    toast = getString(R.string.toast_zip_or_unzip_need_vip, "压缩");
                } else {
                    toast = getString(R.string.toast_zip_over_free_size, ConfigPrefs.getPref("jieya_yasuo_maxsize", "1"));
                }
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    MemberDialogs.showOpenVip(this, toast, "压缩_文件大小超限");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");

                }
                return;
            }
            // File count comes from getFileCount on the selected paths. With a limit of 3, four
            // files are refused, and a limit of 0 refuses any selection and shows the VIP-only
            // message.
            int nums = AppConfig.getFreeZipFileNum();
            if (FileExistenceUtils.getFileCount(getSelectPaths()) > nums) {
                String toast = "";
                if (nums == 0) {
                    toast = getString(R.string.toast_zip_or_unzip_need_vip, "压缩");
                } else {
                    toast = getString(R.string.toast_over_zip_nums, nums + "");
                }
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    MemberDialogs.showOpenVip(this, toast, "压缩_文件个数超限");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");

                }
                return;
            }
            // The free allowance comes from free_compress_zip_num and the runs used so far from
            // local_free_compress_zip_num. With 3 and 1, freeCount is 2 and the run goes ahead as
            // a free run.
            int free_zip_num = (int) ConfigPrefs.getPref("free_compress_zip_num", 0);
            int mloacyCount = (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0);
            int freeCount = free_zip_num - mloacyCount;
            if (!AppConfig.isVip() && mloacyCount < free_zip_num) {
                // Marks this run as using up a free compression. showMessage adds one to
                // local_free_compress_zip_num only when this flag is set, so a failed or cancelled
                // run does not use up the allowance.
                emptyCount = true;
                if (usePassword) {
                    zipFiles(true,password);
                }else{
                    zipFiles(false,null);

                }

                return;
            }
            // This is reached only when the used count is at or above the allowance, so freeCount
            // is 0 or less here. For example, 3 allowed and 3 used gives 0, and the user is
            // offered VIP or login.
            if (!AppConfig.isVip() && freeCount <= 0) {
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    MemberDialogs.showOpenVip(this, "免费次数已用完，开通会员可无限制使用", "压缩_免费次数已用完");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");

                }
                return;
            }
        }
        // Reached only by VIP users, after a rewarded unlock, or with isNoLimit on. A non-VIP run
        // still counts toward the free quota because emptyCount becomes true.
        MobclickAgent.onEvent(this, "zip_submit");
        emptyCount = !AppConfig.isVip();
        if (usePassword) {
            zipFiles(true,password);
        }else{
            zipFiles(false,null);

        }
    }

    @Override
    public void showLoading4() {
        if (AppConfig.isRewardUnlocked()) {
            emailLogin = true;
            int id = submitView.getId();
            if (id == R.id.ll_password) {
                showPasswordView(true);
            } else if (id == R.id.btn_zip) {
                String password = myXeditText.getTextTrimmed();
                usePassword = !TextUtils.isEmpty(password);
                if (usePassword) {
                    zipFiles(true,password);
                }else{
                    zipFiles(false,null);
                }
            }
        }
    }

    /**
     * 是否显示密码
     *
     * @param isSelectPwd
     */
    public final void showPasswordView(boolean isSelectPwd) {
        if (isSelectPwd) {
            iv_un_password.setImageResource(R.mipmap.check_un);
            iv_password.setImageResource(R.mipmap.check_s);
            myXeditText.setVisibility(View.VISIBLE);
            myXeditText.setShowPwd(true);
            usePassword = true;
        } else {
            iv_un_password.setImageResource(R.mipmap.check_s);
            iv_password.setImageResource(R.mipmap.check_un);
            myXeditText.setVisibility(View.GONE);
            myXeditText.setText("");
            usePassword = false;
        }
    }

    /**
     * Fills the format grid from ZIP_FORMATS with 6 columns, or 5 for one specific package name.
     * It then binds the file list to fileBeans and sets the title from the current selection.
     */
    public final void initRecycler() {
        List<String> list = Arrays.asList(MediaExtensions.ZIP_FORMATS);
        formatAdapter = new ZipFormatAdapter();
        formatAdapter.setNewInstance(list);
        recycler_view_format.setLayoutManager(new GridLayoutManager(context, 6));
        if (getPackageName().equals("cn.mashanghudong.zip.allround")) {
            recycler_view_format.setLayoutManager(new GridLayoutManager(context, 5));
        }
        recycler_view_format.setAdapter(formatAdapter);
        this.formatAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the already selected format does nothing.
            if (formatAdapter.getSelectPosition() == position) {
                return;
            }
            String formatName = formatAdapter.getItem(position);
            //非VIP 不允许使用vip格式
            if (AppConfig.getVipFormats().contains(formatName)) {
                if (!AppConfig.isVip()) {
                    if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                        MemberDialogs.showOpenVip(ComfirZipActivity.this,"该功能属于会员权限，开通会员可无限制使用","压缩_自定义格式_vip格式");
                    }else {
                        MemberDialogs.showLogin(ComfirZipActivity.this);
                        AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_自定义格式_vip格式");

                    }
                    return;
                }
            }
            formatAdapter.setSelectPosition(position);

            // Reads the index back from the adapter, so formatIndex and the grid highlight stay in
            // step.
            formatIndex = formatAdapter.getSelectPosition();
            btn_zip.setText(String.format("立即压缩（%s）", MediaExtensions.ZIP_FORMATS[formatIndex]));
        });

        fileSelectAdapter = new ZipFileSelectAdapter();
        rv_file.setLayoutManager(new LinearLayoutManager(context));
        rv_file.setAdapter(fileSelectAdapter);
        fileSelectAdapter.setNewInstance(fileBeans);
        updataTitle();
        fileSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean fileBean = fileSelectAdapter.getItem(position);
            // Toggles one file in or out of the archive and refreshes the title count. The "N个"
            // label keeps showing the total.
            fileBean.setSelect(!fileBean.isSelect());
            fileSelectAdapter.notifyItemChanged(position);
            updataTitle();
        });
    }

    /**
     * Dialogs are created on first use and reused afterwards.
     */
    public ZipErrorDialog zipErrorDialog;
    public BaseHitDialog zip_dialog;
    public BaseHitDialog existDialog;

    /**
     * emailLogin is set by a rewarded unlock and lifts the free limits in submit. emptyCount marks
     * the current run as a counted free run, and showMessage bumps the used count only when it is
     * true.
     */
    public boolean emailLogin, emptyCount;

    @Override
    public void onZipFailed(String msg) {
        StringBuilder sb = new StringBuilder();
        StringBuilder ss = new StringBuilder();
        for (FileBean fileBean : fileBeans) {
            sb.append(FileUtils.getFileName(fileBean.getPath()) + ",");
            ss.append(FileUtils.getSize(fileBean.getPath()) + ",");
        }

        AnalyticsHelper.onEventValue(this, "Um_Event_StartZip", "Um_Key_Failure", msg +
                "【" + AppUtils.getAppVersionName() + "｜" + AnalyticsHelper.getDeviceInfo() + "｜" + sb + "｜" + ss+"】");
        showZipFailedNotice(msg);
    }



    /**
     * One error dialog is reused, and only its reason text changes between failures.
     */
    public final void showZipFailedNotice(String msg) {
        if (null == zipErrorDialog) {
            zipErrorDialog = new ZipErrorDialog(this);
        }
        zipErrorDialog.setReason(msg);
        zipErrorDialog.show();
    }

    public SfxSizeSelectPop sfxSizeSelectPop;

    /**
     * The popup is reused, and its listener is replaced on each open. The chosen size goes to
     * volumeSize for the next zip call, and 0 is shown as "不分卷".
     */
    public final void showSfxSizeDialog() {
        if (null == sfxSizeSelectPop) {
            sfxSizeSelectPop = new SfxSizeSelectPop(this);
        }
        sfxSizeSelectPop.setListener(new SfxSizeSelectPop.SizeSelectListener() {
            @Override
            public void onSizeSelected(int size) {
                volumeSize=size;
                tv_sfx.setText(size == 0 ? "不分卷" : size + "");
            }
        });
        sfxSizeSelectPop.showPopupWindow(ll_sfx);
    }

    @Override
    public void updateProgress(int nextTag){
        if (nextTag==5){
            String password = myXeditText.getTextTrimmed();

            String formatOut = MediaExtensions.ZIP_FORMATS[formatIndex];
            outputPath = PathConstants.ZIP_DIR + zipName + "." + formatOut;
            if (new File(outputPath).exists()) {
                showDialog(outputPath,usePassword,password);
                return;
            }
            //清空压缩奖励次数
            ConfigPrefs.putPref("watchvideo_num", 0);
            if (usePassword) {
                presenter.zipWithPassword(getSelectPaths(), outputPath, password, formatOut, zipName,rate,volumeSize);
            }else{
                presenter.zip(getSelectPaths(), outputPath, formatOut, zipName,rate,volumeSize);
            }


        }
    }

    //分卷大小，0为不分卷
    public int volumeSize = 0;

    /**
     * The parameters shadow the usePassword field of the same name. A counted free run
     * (emptyCount) needs login only when isLoginBeforeFree is on. Any other run needs login when
     * isLoginBeforeVip is off and the user is logged out.
     */
    public final void zipFiles(boolean usePassword, String password) {
        usepwd=usePassword;
        pwd=password;
        if (emptyCount){
            if (AppConfig.isLoginBeforeFree()&&!AppConfig.isLogin()){
                MemberDialogs.showLogin(this);
                AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "解压_开始解压");
                return;

            }
        }else if (!AppConfig.isLoginBeforeVip()&&!AppConfig.isLogin()){
            MemberDialogs.showLogin(this);
            AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_开始压缩");
            return;
        }

        // For non-VIP users with the confirm switch on, zipping stops here. It picks up again in
        // updateProgress(5) after the confirm dialog posts ShowInsertAdEvent with tag 5.
        if (!AppConfig.isVip() && AppConfig.isShowZipConfirm()) {
            showConfirmDialog();

            return;
        }
        if (zip_dialog == null) {
            zip_dialog = new BaseHitDialog(context, getString(R.string.dialog_hit_zip), null, null);
        }

        // zip_dialog is created here but only dismissed, never shown, in this class.
        zip_dialog.dismiss();
        String type = MediaExtensions.ZIP_FORMATS[formatIndex];
        AnalyticsHelper.onEventValue(this, "Um_Event_ZipFormat", "Um_Key_FormatType", type);
        AnalyticsHelper.onEventValue(this, "Um_Event_Compress_File", "Um_Key_Size", DeviceInfo.getSizeRange(getSelectPaths()));
        // The output path is ZIP_DIR plus name, a dot and the format. For a name "report" with
        // format 7z this gives ZIP_DIR + "report.7z". An existing file leads to the overwrite
        // prompt instead of zipping.
        String zipPath = PathConstants.ZIP_DIR + zipName + "." + type;
        if (new File(zipPath).exists()) {
            outputPath = zipPath;
            showDialog(zipPath,usePassword,password);
            return;
        }
        outputPath = zipPath;
        //清空压缩奖励次数
        ConfigPrefs.putPref("watchvideo_num", 0);
        if (usePassword) {
            presenter.zipWithPassword(getSelectPaths(), outputPath, password, type, zipName,rate,volumeSize);
        }else{
            presenter.zip(getSelectPaths(), outputPath, type, zipName,rate,volumeSize);
        }



    }
    public String pwd;
    public boolean usepwd;
    /**
     * Overwrite prompt. Confirming zips to zipPath with the captured password and the format at
     * formatIndex when the user taps. Cancelling just closes the dialog and leaves the old archive
     * untouched.
     */
    public final void showDialog(String zipPath,boolean usePassword,String password){
        if (existDialog == null) {
            existDialog = new BaseHitDialog(this.context, getString(R.string.toast_zip_aleady_exist), null, null);
        }
        existDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                existDialog.dismiss();
                outputPath = zipPath;
                ConfigPrefs.putPref("watchvideo_num", 0);
                if (usePassword) {
                    presenter.zipWithPassword(getSelectPaths(),outputPath,password,MediaExtensions.ZIP_FORMATS[formatIndex],zipName,rate,volumeSize);
                }else{

                    presenter.zip( getSelectPaths(), outputPath, MediaExtensions.ZIP_FORMATS[formatIndex], zipName,rate,volumeSize);
                }

            }

            @Override
            public void onLeftClick() {
                existDialog.dismiss();
            }
        });
        existDialog.show();

    }

    @Override
    public void showMessage(String filePath) {
        if (emptyCount){
            int mloacyCount = (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0);
            ConfigPrefs.putPref("local_free_compress_zip_num", mloacyCount + 1);
        }
        showToast("压缩成功");
        AnalyticsHelper.onEventValue(this, "Um_Event_StartZip", "Um_Key_Sucess", "压缩成功");
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(filePath))));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        AppBus.get().post(new ZipListUpdataEvent());
        AppBus.get().post(new TabEvent(2));
        AppBus.get().post(new ZipTabEvent(0));
        AppConfig.addZipSuccessNum();
        // The praise prompt needs all of these: a non-VIP user outside review mode, a config for
        // location 2, and no earlier prompt, hide or block. It also needs the function switch set
        // to 1, start_app_nums at least the launch minimum, and zip_success_num at least
        // touch_num_popup. For example, with minimum 3, 5 starts, threshold 2 and 2 successes, it
        // is posted. is_show_praise_close_2 then becomes false, so it appears once.
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean praiseCloseConfigBean = AppConfig.getPraiseCloseConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfigBean = AppConfig.getPraiseLocationConfig(2);
            int config_launch_app_num = praiseCloseConfigBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int mAppCount = (int) ConfigPrefs.getPref("start_app_nums", 0);
            int zipCount = (int) ConfigPrefs.getPref("zip_success_num", 0);
            boolean isShow = (boolean) ConfigPrefs.getPref("is_show_praise_close_2", true);
            if (locationConfigBean != null && !AppConfig.isPraiseDone() && !AppConfig.isReviewMode() && !AppConfig.isPraiseHidden() && !AppConfig.isPraiseBlocked()) {

                if (praiseCloseConfigBean.getFunction_praise_close() == 1) {
                    if (mAppCount >= config_launch_app_num) {
                        if (zipCount >= locationConfigBean.getTouch_num_popup()) {
                            if (isShow) {
                                AppBus.get().post(new ShowPraiseCloseEvent(2));
                                ConfigPrefs.putPref("is_show_praise_close_2", false);
                            }
                        }
                    }
                }
            }
        }
        MemberDialogs.showAfterSuccess(this);
    }

    public LinearLayout ll_detail;
    public ImageView iv_detail_visible;
    public boolean isVisible = true;

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.iv_edit_name || id == R.id.tv_zip_name) {
            //文件名称修改
            showInputDialog();
        } else if (id == R.id.ll_un_password) {
            showPasswordView(false);
            MobclickAgent.onEvent(this, "zip_without_psd");
        } else if (id == R.id.ll_password) {
            //点击密码模式
            if (!AppConfig.isVip() && !AppConfig.isFreePassword()) {
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    //设置压缩密码
                    MemberDialogs.showOpenVip(this, "该功能属于会员权限，开通会员可无限制使用", "压缩_设置压缩密码");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩_设置压缩密码");

                }
                return;
            }
            // Recording the password view lets showLoading4 reopen the password field after a
            // rewarded unlock.
            submitView = v;
            showPasswordView(true);
            MobclickAgent.onEvent(this, "zip_with_psd");
            AnalyticsHelper.onEvent(this, "Um_Event_ZipPwd");
        } else if (id == R.id.btn_zip) {
            //立即压缩
            presenter.checkReadWritePermission(v);
        } else if (id == R.id.tv_zip_nums || id == R.id.iv_files) {
            showFilePopUp();
        } else if (id == R.id.ll_sfx) {
            //分卷压缩
            AnalyticsHelper.onEvent(this, "Um_Event_FenJuanClick");
            // Split volumes open to everyone unless isSplitVolumeVip is on, in which case only VIP
            // users get the size popup.
            if (!AppConfig.isVip() && AppConfig.isSplitVolumeVip()) {
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    MemberDialogs.showOpenVip(this, "分卷压缩属于会员功能，开通会员可无限制使用", "压缩_分卷压缩");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩_分卷压缩");

                }
                return;
            }
            showSfxSizeDialog();
        } else if (id == R.id.iv_help) {
            startActivity(HelpSfxActivity.class);
        } else if (id == R.id.iv_detail_visible) {
            isVisible = !isVisible;
            ll_detail.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            iv_detail_visible.setRotation(isVisible ? 0 : 180);
        } else if (id == R.id.rb_level3) {
            // The "large" level always uses format index 0 and hides the grid. The adapter
            // highlight is updated so the grid matches if it is shown again.
            resetLevel();
            formatIndex = 0;
            rb_level3.setSelected(true);
            formatAdapter.updateSelectPosition(formatIndex);
            recycler_view_format.setVisibility(View.GONE);
            btn_zip.setText(String.format("立即压缩（%s）", MediaExtensions.ZIP_FORMATS[formatIndex]));
        } else if (id == R.id.rb_level1) {
            if (!AppConfig.isVip()) {
                if (!AppConfig.isLoginBeforeVip()||AppConfig.isLogin()){
                    MemberDialogs.showOpenVip(this,"该功能属于会员权限，开通会员可无限制使用","压缩_体积小");
                }else {
                    MemberDialogs.showLogin(this);
                    AnalyticsHelper.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "压缩确认_体积小");

                }
                return;
            }
            resetLevel();
            rb_level1.setSelected(true);
            // Index 2 is the fallback, used only if "7z" is not found in ZIP_FORMATS. The loop
            // picks the index of "7z" when it is present.
            formatIndex = 2;
            List<String> list = Arrays.asList(MediaExtensions.ZIP_FORMATS);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals("7z")){
                    formatIndex=i;
                    break;
                }
            }
            formatAdapter.updateSelectPosition(formatIndex);
            recycler_view_format.setVisibility(View.GONE);
            btn_zip.setText(String.format("立即压缩（%s）", list.get(formatIndex)));
        } else if (id == R.id.rb_customer_format) {
            //自定义格式
            resetLevel();
            rb_customer_format.setSelected(true);
            recycler_view_format.setVisibility(View.VISIBLE);
        } else if (id == R.id.ed_input_password) {
            // Tapping the password box without password rights opens the VIP page directly.
            if (!AppConfig.isVip() && !AppConfig.isFreePassword()) {
                ActivityNavigator.toVipPage(this,"立即压缩-加密");
            }
        }
    }

    /**
     * The dialog is reused and pre-filled with the current name. A blank entry keeps it open with
     * a toast. Any other text is accepted here and checked for validity only at submit.
     */
    public final void showInputDialog() {
        if (null == inputDialog) {
            inputDialog = new InputDialog(context, getString(R.string.dialog_title_rename), null, null);
        }
        inputDialog.setDialogTitle(getString(R.string.dialog_title_rename));
        // This local variable shadows the password field of the same name and refers to the
        // dialog's own input box.
        MyXeditText myXeditText = inputDialog.getEditText();
        myXeditText.setText(zipName);
        inputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newName_ = myXeditText.getText().toString().trim();
                if (TextUtils.isEmpty(newName_)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                inputDialog.dismissDialog();
                ComfirZipActivity.this.zipName = newName_;
                tv_zip_name.setText(zipName);
            }

            @Override
            public void onCancel() {
                inputDialog.dismissDialog();
            }
        });
        inputDialog.showDialog();
    }

    public ZipFileListPopup zipFileListPopup;


    /**
     * The popup is built on first open with the paths selected at that moment, and refreshData
     * runs before each show. On dismiss the count label is reset to the total number of passed
     * files.
     */
    public final void showFilePopUp() {
        if (null == zipFileListPopup) {
            zipFileListPopup = new ZipFileListPopup(ComfirZipActivity.this, getSelectPaths());
            zipFileListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ComfirZipActivity.this.tv_zip_nums.setText(fileBeans.size() + "个");
                }
            });
        }
        zipFileListPopup.refreshData();
        zipFileListPopup.showPopupWindow();
    }

    /**
     * The title shows the selected count, for example "压缩文件（3)", or no number when nothing is
     * selected.
     */
    public final void updataTitle() {
        if (getSelectPaths().size() > 0) {
            tvNavigationBarTitle.setText("压缩文件（" + getSelectPaths().size() + ")");
        } else {
            tvNavigationBarTitle.setText("压缩文件");
        }
    }

    public ConfirmDialog cancelProgressDialog;

    /**
     * The dialog is reused and its listener replaced each time. Confirming posts tag 5, which is
     * the value updateProgress waits for.
     */
    public final void showConfirmDialog() {
        if (confirmDialog==null){
            confirmDialog=new ZipConfirmDialog(this);
        }
        confirmDialog.setContent("确认压缩文件吗？");
        confirmDialog.setListener(new ZipConfirmDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                AppBus.get().post(new ShowInsertAdEvent(ComfirZipActivity.this, 5));

            }
        });
        confirmDialog.showDialog();
    }
    public ZipConfirmDialog confirmDialog;
}
