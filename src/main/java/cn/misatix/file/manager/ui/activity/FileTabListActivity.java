/*
 * Shows one category of files as a row of swipeable tabs, each an AllFileFrament, and lets the
 * user select files in the current tab to copy, move, rename, delete, view details, or pass to the
 * zip or unzip confirmation screens. Startup runs parseIntentExtras, initView and initTabs in that
 * order, and initEventAndData then binds the pager and indicator to the lists that initTabs built.
 * The selection lives in selectedPaths. The fragments update it through onFileSelectChanged or
 * updateSelectedFiles, and FileActionController and every dialog share it. Copy, move and delete
 * go through the presenter, whose results return in showCopyFiles, showMoveFiles and showDelFile
 * to rescan media, leave edit mode and reload the current tab.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.EditDialog;
import app.file.FileOperationPresenter;
import app.common.FragmentPagerHelper;
import app.filemanager2.FileActionController;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.FileExistenceUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.FileScanner;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;
import app.util3.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SearchPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.fragment.AllFileFrament;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.xw.repo.XEditText;

import fileops.contract.FileOperationContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import screen.util.DensityUtils;

import app.tabs.TabTitleAdapter;

/**
 * 按分类以 Tab 展示文件列表，支持选择、复制、移动、重命名、删除及压缩/解压。
 */
public class FileTabListActivity extends BaseActivity<FileOperationPresenter> implements FileOperationContract.FileOperationView, View.OnClickListener {
    /**
     * Intent extra keys written by buildArguments and read back in parseIntentExtras, so the two
     * must stay in step.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";

    /**
     * Set by initTabs in the chosen branch. It is shown in the title bar, sent with the unzip
     * analytics event and handed to FileActionController.
     */
    public String pageTitle;
    /**
     * Time of the last accepted click in onClick. Rejected clicks do not move it forward, so a
     * burst of fast taps cannot keep extending the block.
     */
    public long lastClickTime = 0L;

    public TextView tvTitle;
    public ImageView ivSearch;
    public RelativeLayout rlNav;
    public RelativeLayout rlNavEdit;
    public TextView tvCancel;
    public TextView tvSelectText;
    public TextView tvAllSelect;
    public TextView tvDelay;
    public TextView tvSelectNum;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    public FileManagerOpView fileManagerOpView;
    public Button btnUnzip;
    public Button btnZip;
    public XEditText etSearch;
    public LinearLayout llSearch;
    public LinearLayout llService;

    public BaseHitDialog deleteDialog;
    public EditDialog renameDialog;
    public BaseHitDialog exitDialog;
    public BaseHitDialog copyMoveDialog;
    public SearchPopup searchPopup;
    public BaseHitDialog overwriteDialog;
    public TargetFolderPopup targetFolderPopup;
    public FileDetailPopup fileDetailPopup;

    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;

    public int sourceOfJump = 0;//主页当前显示Tab
    public boolean isAddZip = false;//是否为添加文件到压缩包模式

    /**
     * Parallel lists: tabTitles.get(i) labels fragments.get(i). Every branch of initTabs adds the
     * same number of entries to each list, and every fragment it adds is an AllFileFrament, which
     * the casts elsewhere rely on.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    /**
     * Paths of the checked files in the current tab. The same list object is handed to
     * FileActionController in initTabs, so this class only clears and refills it and never
     * reassigns it.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Index into fragments of the visible tab. onPageSelected keeps it current, and
     * getCurrentFragment reads it.
     */
    public int currentPage = 0;
    /**
     * True from enterEditMode until exitEditMode or clearEditState resets it.
     */
    public boolean editMode = false;
    // 为 true 时顶部“更多”和“搜索”按钮不响应
    public boolean navActionsDisabled = true;

    /**
     * Builds the extras this activity expects. flag selects the tab set in initTabs, and zip turns
     * on add-to-archive mode so that edit mode shows the zip button.
     */
    public static Bundle buildArguments(int flag, boolean zip) {
        Bundle args = new Bundle();
        args.putInt(KEY_SOURCE_OF_JUMP, flag);
        args.putBoolean(KEY_IS_ADD_ZIP, zip);
        return args;
    }

    @Override
    public void initWidget() {
        // parseIntentExtras must run before initTabs, which branches on sourceOfJump. initView
        // must also come first, because initTabs writes to tvTitle and fileManagerOpView.
        StatusBarUtil.setLightStatusBar(this, getWindow());
        parseIntentExtras();
        initView();
        initTabs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_tab_list;
    }

    public final void parseIntentExtras() {
        Bundle b = this.getIntent().getExtras();
        // A missing key reads back as 0 or false. A source of 0 matches no branch in initTabs, so
        // no tabs would be added.
        sourceOfJump = b.getInt(KEY_SOURCE_OF_JUMP);
        isAddZip = b.getBoolean(KEY_IS_ADD_ZIP);
    }

    public final void initTabs() {

        // Only fragments is cleared here. Each branch then appends the titles and fragments for
        // one source value, and a value other than 1, 2, 3, 6, 8, 9 or 10 adds nothing.
        fragments.clear();
        // Each branch sets the page title, the scheme of the operation bar and one tab per
        // category. Values 1 and 6 build the same four tabs. They differ in the scheme given to
        // fileManagerOpView, and in enterEditMode, where 6 shows the unzip button.
        if (sourceOfJump == 1) {
            pageTitle = getString(R.string.home_zip);
            tvTitle.setText(pageTitle);
            fileManagerOpView.setScheme(2);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));

            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));
            showTabGuide(330);
        } else if (sourceOfJump == 2) {
            pageTitle = getString(R.string.home_audio);
            tvTitle.setText(pageTitle);
            fileManagerOpView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            tabTitles.add(getString(R.string.system_record));
            fragments.add(AllFileFrament.newInstance(3));
            fragments.add(AllFileFrament.newInstance(31));
            fragments.add(AllFileFrament.newInstance(32));
            fragments.add(AllFileFrament.newInstance(33));
            fragments.add(AllFileFrament.newInstance(34));
            showAudioTabGuide();
        } else if (sourceOfJump == 3) {
            pageTitle = getString(R.string.home_doc);
            tvTitle.setText(pageTitle);
            fileManagerOpView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add("Word");
            tabTitles.add("Excel");
            tabTitles.add("PPT");
            tabTitles.add("PDF");
            tabTitles.add("TXT");

            fragments.add(AllFileFrament.newInstance(2));
            fragments.add(AllFileFrament.newInstance(21));
            fragments.add(AllFileFrament.newInstance(22));
            fragments.add(AllFileFrament.newInstance(23));
            fragments.add(AllFileFrament.newInstance(24));
            fragments.add(AllFileFrament.newInstance(25));
            showTabGuide(380);
        } else if (sourceOfJump == 6) {
            pageTitle = getString(R.string.home_zip);
            tvTitle.setText(pageTitle);
            fileManagerOpView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));

            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));
            showTabGuide(330);

        } else if (sourceOfJump == 8) {
            pageTitle = getString(R.string.wechat);
            tvTitle.setText(pageTitle);
            fileManagerOpView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));

            fragments.add(AllFileFrament.newInstance(4));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(41));

            fragments.add(AllFileFrament.newInstance(42));

            fragments.add(AllFileFrament.newInstance(31));

            fragments.add(AllFileFrament.newInstance(43));
        } else if (sourceOfJump == 9) {
            pageTitle = getString(R.string.qq_tim);
            tvTitle.setText(pageTitle);
            fileManagerOpView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));

            fragments.add(AllFileFrament.newInstance(5));
            fragments.add(AllFileFrament.newInstance(12));

            fragments.add(AllFileFrament.newInstance(51));

            fragments.add(AllFileFrament.newInstance(52));

            fragments.add(AllFileFrament.newInstance(32));

            fragments.add(AllFileFrament.newInstance(53));

        } else if (sourceOfJump == 10) {
            pageTitle = getString(R.string.baidupan);
            tvTitle.setText(pageTitle);
            fileManagerOpView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));

            fragments.add(AllFileFrament.newInstance(6));
            fragments.add(AllFileFrament.newInstance(13));

            fragments.add(AllFileFrament.newInstance(61));

            fragments.add(AllFileFrament.newInstance(62));

            fragments.add(AllFileFrament.newInstance(33));

            fragments.add(AllFileFrament.newInstance(63));

        }

        // 初始化文件操作栏控制器
        FileActionController.create().init(this, fileManagerOpView, selectedPaths, new FileActionController.FileOpCallback() {
            // The controller receives the shared selectedPaths list and reports finished user
            // actions back here. Move, copy and delete are forwarded to the presenter, whose
            // results arrive in showMoveFiles, showCopyFiles and showDelFile.
            @Override
            public void onMoved(List<String> files, String targetPath) {
                mPresenter.moveFiles(files, targetPath);
            }

            @Override
            public void onCopied(List<String> files, String targetPath) {
                mPresenter.copyFiles(files, targetPath);
            }

            @Override
            public void onDeleted(List<String> files) {
                mPresenter.deleteFiles(files);
            }

            @Override
            public void onRenamed(String newName) {
                // Rename does not go through the presenter, so the screen is reset here. After 200
                // ms every tab is reloaded with initData, not only the current one as after a copy
                // or move.
                clearEditState();
                rlNav.postDelayed(() -> refreshFragments(), 200);
            }

            private void refreshFragments() {
                for (Fragment fragment : fragments) {
                    AllFileFrament e = (AllFileFrament) fragment;
                    e.initData();
                }
            }
        }, pageTitle);

    }

    @Override
    public void initEventAndData() {
        // Relies on fragments and tabTitles having been filled by initTabs beforehand.
        FragmentPagerHelper.bindFragments(viewPager, fragments, getSupportFragmentManager());
        final CommonNavigator commonNavigator = new CommonNavigator(this);


        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new TabTitleAdapter(mActivity, viewPager, tabTitles));
        // 代码动态添加分割线
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable built without a colour is transparent, so this divider only adds 8 dp of
        // spacing between titles through its intrinsic width.
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {
                return DensityUtils.dpToPx(FileTabListActivity.this, 8.0);
            }
        });
        // Keeps the indicator in step with the pager's scrolling and page selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is updated first so that exitEditMode and getCurrentFragment below
                // act on the newly shown tab. The search icon is then shown or hidden from that
                // tab's searchHidden flag, and the tab's adapter is refreshed.
                currentPage = position;
                exitEditMode();
                if (getCurrentFragment().searchHidden) {
                    ivSearch.setVisibility(View.GONE);
                } else {
                    ivSearch.setVisibility(View.VISIBLE);
                }
                getCurrentFragment().refreshAdapter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping between tabs is allowed until enterEditMode locks it.
        viewPager.setNoScroll(false);
    }


    @Override
    public void inject() {
        // Creates the presenter only when none exists yet, so a repeated inject call keeps the
        // existing one.
        if (mPresenter == null) {
            mPresenter = new FileOperationPresenter();
        }
    }

    public final void initView() {
        rlNav = (RelativeLayout) findViewById(R.id.rl_nav);
        tvTitle = (TextView) findViewById(R.id.tv_navigation_bar_title);
        ivSearch = (ImageView) findViewById(R.id.iv_nav_search);
        rlNavEdit = (RelativeLayout) findViewById(R.id.rl_nav_edit);
        tvCancel = (TextView) findViewById(R.id.tv_nav_cansel);
        tvSelectText = (TextView) findViewById(R.id.tv_nav_selec_text);
        tvAllSelect = (TextView) findViewById(R.id.tv_nav_allselec);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (CanNoScollViewPager) findViewById(R.id.view_pager);
        tvSelectNum = (TextView) findViewById(R.id.tv_selec_num_text);
        fileManagerOpView = (FileManagerOpView) findViewById(R.id.fileManagerOpView);
        btnUnzip = (Button) findViewById(R.id.btn_unzip);
        btnZip = (Button) findViewById(R.id.btn_zip);
        etSearch = (XEditText) findViewById(R.id.et_search);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llService = (LinearLayout) findViewById(R.id.ll_service);


        // All these views share onClick, which tells them apart by view id.
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        etSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters the current tab by name. filterFiles also switches the
                // overlay between its dimmed and transparent states.
                filterFiles(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 进入编辑（选择）状态
     */
    public void enterEditMode() {
        // The bottom bar depends on the mode: source 6 gets the unzip button, add-to-archive mode
        // gets the zip button, and every other case gets the operation bar. Swiping is locked so
        // the selection stays within one tab, and the search overlay is closed along with the
        // keyboard.
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        if (sourceOfJump == 6) {
            btnUnzip.setVisibility(View.VISIBLE);
        } else if (isAddZip) {
            btnZip.setVisibility(View.VISIBLE);
        } else {
            fileManagerOpView.setVisibility(View.VISIBLE);
        }
        tvSelectText.setVisibility(View.VISIBLE);
        tvSelectText.setText(getString(R.string.please_select_file));
        editMode = true;
        viewPager.setNoScroll(true);
        getCurrentFragment().setSelectMode(true);
        llSearch.setVisibility(View.GONE);
        hideSoftInput(etSearch);
    }

    /**
     * 退出编辑状态
     */
    public final void exitEditMode() {
        // 添加压缩模式下已有选中文件时，先确认是否退出界面
        if (isAddZip && !ListUtils.isListEmpty(selectedPaths)) {
            showExitConfirmDialog();
            return;
        }

        // Undoes everything enterEditMode changed, and also resets the search text and the
        // select-all label. The selection is then cleared both in selectedPaths and in the current
        // tab.
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        btnUnzip.setVisibility(View.GONE);
        btnZip.setVisibility(View.GONE);
        tvSelectText.setText("");
        tvSelectText.setVisibility(View.GONE);
        tvAllSelect.setText(getString(R.string.all_select));
        viewPager.setNoScroll(false);
        selectedPaths.clear();
        etSearch.setText("");
        magicIndicator.setVisibility(View.VISIBLE);
        editMode = false;
        AllFileFrament frament = getCurrentFragment();
        frament.clearSelection();
        frament.setSelectMode(false);
        hideSoftInput(etSearch);
    }

    @Override
    public void onClick(View view) {
        // Drops any click that arrives within 300 ms of the last accepted one. For example, after
        // an accepted click at 1000 ms, a click at 1200 ms is ignored (200 < 300) and
        // lastClickTime stays at 1000, so a click at 1350 ms is accepted.
        if(System.currentTimeMillis() - lastClickTime < 300) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        Bundle bundle;
        if (view.getId() == R.id.iv_nav_back) {
            finish();
        } else if (view.getId() == R.id.iv_nav_more) {
            if (navActionsDisabled) return;
            showNavMorePopup();
        } else if (view.getId() == R.id.iv_nav_search) {
            if (navActionsDisabled) return;
            // Opens the search overlay dimmed and clickable, so a tap on it outside the field
            // closes search through the ll_search branch below. The keyboard is shown 100 ms
            // later, after focus has been requested.
            llSearch.setBackgroundResource(R.color.color_88000000);
            llSearch.setVisibility(View.VISIBLE);
            llSearch.setClickable(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
            etSearch.postDelayed(() -> showSearchKeyboard(), 100);
        } else if (view.getId() == R.id.tv_nav_cansel) {
            exitEditMode();


        } else if (view.getId() == R.id.tv_nav_allselec) {

            // After the toggle, the label is chosen from the fragment's allSelected flag, so it
            // switches between the select-all and unselect-all texts.
            getCurrentFragment().toggleSelectAll();
            if (getCurrentFragment().allSelected) {
                tvAllSelect.setText(getString(R.string.all_not_select));
            } else {
                tvAllSelect.setText(getString(R.string.all_select));
            }


        } else if (view.getId() == R.id.btn_unzip) {
            // Unzip accepts exactly one path, and an empty selection or one of two or more paths
            // only shows a toast. The single path is still sent as a JSON array string holding
            // that one path, under key_unzip_path.
            if (ListUtils.isListEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_unzip));
            } else if (selectedPaths.size() > 1) {
                showToast(getString(R.string.toast_only_one_zip));
            } else {
                bundle = new Bundle();
                bundle.putString("key_unzip_path", GsonUtils.toJson(selectedPaths));
                startActivity(ComfirUnzipActivity.class, bundle);
                AnalyticsHelper.trackEventWithParam(this, "Um_Event_Unzip_AckPageTrigger", "Um_Key_Frequency", pageTitle);
            }


        } else if (view.getId() == R.id.btn_zip) {
            // Zip takes any non-empty selection and sends it as a JSON array of paths under
            // key_zip_path.
            if (ListUtils.isListEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
            } else {
                bundle = new Bundle();
                bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
                startActivity(ComfirZipActivity.class, bundle);
            }
        } else if (view.getId() == R.id.tv_dismiss || view.getId() == R.id.ll_search) {
            // Closing search clears the text and applies an empty filter, which restores the
            // dimmed, clickable overlay state and shows the tab indicator again.
            llSearch.setVisibility(View.GONE);
            etSearch.setText("");
            filterFiles("");
            hideSoftInput(etSearch);
        }
    }

    private void showSearchKeyboard() {
        showSoftInput(etSearch);
    }


    /**
     * The cast holds because initTabs only adds AllFileFrament instances.
     */
    public final AllFileFrament getCurrentFragment() {
        return (AllFileFrament) fragments.get(currentPage);
    }


    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Copy and move reload only the current tab, unlike rename, which reinitialises every tab.
     */
    private void refreshAfterCopy() {
        getCurrentFragment().reloadData();
    }

    private void refreshAfterMove() {
        getCurrentFragment().reloadData();
    }

    /**
     * 操作完成后清除编辑状态（不弹出退出确认）
     */
    public final void clearEditState() {
        // Used after a finished rename. Unlike exitEditMode, it skips the add-to-archive exit
        // prompt and leaves the zip and unzip buttons, the search text and the indicator's
        // visibility as they are.
        editMode = false;
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvSelectText.setText("");
        tvAllSelect.setText(getString(R.string.all_select));
        viewPager.setNoScroll(false);
        getCurrentFragment().clearSelection();
        getCurrentFragment().setSelectMode(false);
        selectedPaths.clear();
    }

    /**
     * Rebuilds the whole selection from the fragment's checked paths, while onFileSelectChanged
     * applies single toggles one at a time. Refilling the same list keeps FileActionController's
     * reference to it valid.
     */
    public void updateSelectedFiles() {
        selectedPaths.clear();
        selectedPaths.addAll(getCurrentFragment().getCheckedPaths());
        tvSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    /**
     * A non-empty key makes the overlay transparent and unclickable, so the filtered list shows
     * through and a tap no longer closes search. An empty key restores the dimmed, clickable
     * overlay and the tab indicator.
     */
    public final void filterFiles(String key) {
        getCurrentFragment().filterByName(key);
        if (!TextUtils.isEmpty(key)) {
            llSearch.setBackgroundResource(R.color.transparent);
            llSearch.setClickable(false);
            magicIndicator.setVisibility(View.GONE);

        } else {
            llSearch.setBackgroundResource(R.color.color_88000000);
            llSearch.setClickable(true);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds or removes one path to match bean.isSelect(). The contains checks keep duplicates out,
     * so selecting the same file twice still counts it once. When the list becomes empty, the
     * prompt text comes back in place of the count.
     */
    public void onFileSelectChanged(FileBean bean) {
        if (bean.isSelect()) {
            if (!selectedPaths.contains(bean.getPath())) {
                selectedPaths.add(bean.getPath());
            }
        } else if (selectedPaths.contains(bean.getPath())) {
            selectedPaths.remove(bean.getPath());
        }
        if (ListUtils.isListEmpty(selectedPaths)) {
            tvSelectText.setText(getString(R.string.please_select_file));
        } else {
            tvSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        }
    }

    /**
     * The popup is built once and reused, but its listener is set again on every call. New folder
     * is hidden and Edit is shown, and Edit enters selection mode.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setNewFolderVisible(false);
            navMorePopup.setShowEdit(true);
        }
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                showNavSortPopup();
            }

            @Override
            public void onEditClick() {
                enterEditMode();
            }

            @Override
            public void onNewFolderClick() {

            }
        });
        navMorePopup.showPopupWindow(rlNav);
    }

    public final void showNavSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        // Each choice sorts every tab, not just the current one, so all tabs keep the same order.
        // The code passed to updateSortIcons matches the one given to sortFiles: name 2, type 1,
        // size 3, time 4.
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);
                for (Fragment fragment : fragments) {
                    AllFileFrament frament = (AllFileFrament) fragment;
                    frament.sortFiles(2);
                }
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
                for (Fragment fragment : fragments) {
                    AllFileFrament frament = (AllFileFrament) fragment;
                    frament.sortFiles(1);
                }
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(3);
                for (Fragment fragment : fragments) {
                    AllFileFrament frament = (AllFileFrament) fragment;
                    frament.sortFiles(3);
                }
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIcons(4);
                for (Fragment fragment : fragments) {
                    AllFileFrament frament = (AllFileFrament) fragment;
                    frament.sortFiles(4);
                }
            }
        });
        navSortPopup.showPopupWindow(rlNav);
    }

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mActivity);
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
        }
        // Rename is enabled only when exactly one file is selected. The popup's mode follows the
        // scheme that initTabs set on the operation bar.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }
        opMorePopup.setMode(fileManagerOpView.getScheme());
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onExport() {

            }

            @Override
            public void onCopy() {
                // Copy and move both need a non-empty selection. They then open the folder picker,
                // whose choice leads to showCopyOrMoveDialog.
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));

                } else {
                    showTargetFolderPopup(false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolderPopup(true);

                }

            }

            @Override
            public void onRename() {
                // Rename and details each need exactly one selected path, and zero or several
                // paths only show a toast.
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                } else {
                    showRenameDialog(false, selectedPaths.get(0));
                }

            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                } else {
                    showFileDetailPopup(selectedPaths.get(0));
                }
            }

            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onSaveGallery() {

            }
        });
        opMorePopup.showPopupWindow(fileManagerOpView);
    }


    public final void showSearchPopup() {
        if (searchPopup == null) {
            searchPopup = new SearchPopup(mActivity);
        }
        // Keywords from this popup go through the same filterFiles path as typing in etSearch.
        searchPopup.setSearchListener(keyWord -> {
            onSearchKeyword(keyWord);

        });
        searchPopup.showPopupWindow();
    }

    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mActivity);
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The picker is reset to its root on every show. Its listener is replaced each time so the
        // chosen folder is paired with this call's isMove.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setListener(selectedPath -> onTargetFolderSelected(isMove, selectedPath));
        targetFolderPopup.showPopupWindow();
    }

    private void onSearchKeyword(String keyWord) {
        filterFiles(keyWord);
    }

    private void onTargetFolderSelected(boolean isMove, String selectedPath) {
        showCopyOrMoveDialog(isMove, selectedPath);
    }

    /**
     * Reached from showCopyOrMoveDialog when at least one destination path already exists. The
     * listener is replaced on each call so it captures this call's isMove and target folder.
     */
    public final void showOverwriteDialog(boolean isMove, String selectedPath) {
        if (overwriteDialog == null) {
            overwriteDialog = new BaseHitDialog(this,
                    getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }

        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                overwriteDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                // For each selected file whose destination exists, the thumbnail for that path is
                // deleted and Glide's caches are cleared, so stale images of the overwritten file
                // are not shown. Glide requires clearMemory on the main thread and clearDiskCache
                // off it, hence the new thread. The copy or move then runs for the whole
                // selection.
                overwriteDialog.dismiss();
                for (String file : selectedPaths) {
                    String newPath = selectedPath +
                            File.separator +
                            FileNameUtils.getFileName(file);
                    if (FileExistenceUtils.isFileExists(newPath)) {
                        FileScanner.deleteThumbnail(newPath);
                        Glide.get(mActivity).clearMemory();
                        new Thread(() -> clearGlideCache()).start();
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, selectedPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, selectedPath);
                }
            }

            private void clearGlideCache() {
                Glide.get(mActivity).clearDiskCache();
            }
        });
        overwriteDialog.show();
    }

    public final void showExitConfirmDialog() {
        // exitEditMode shows this in add-to-archive mode when files are selected. Confirming
        // finishes the activity, and cancelling keeps the selection and edit mode.
        if (exitDialog == null)
            exitDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_cancel),
                    getString(R.string.cancel),
                    getString(R.string.sure));

        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                exitDialog.dismiss();
                FileTabListActivity.this.finish();
            }

            @Override
            public void onLeftClick() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();

    }

    public final void showDeleteDialog(final List<String> selectedFiles) {
        // Created once with type 1. On every call the content is rewritten with the file count and
        // the listener is replaced, so it deletes this call's list.
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity,
                    getString(R.string.toast_del_file),
                    null,
                    null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, selectedFiles.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(selectedFiles);
            }
        });
        deleteDialog.show();
    }

    public final void showRenameDialog(boolean isDir, String oldPath) {
        if (renameDialog == null) {
            // The dialog is created with the new-folder title and retitled for rename on every
            // show. The input is prefilled with the old name without its extension.
            renameDialog = new EditDialog(mActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        final MyXeditText input = renameDialog.getInputEdit();
        renameDialog.setTitle(getString(R.string.dialog_title_rename));
        input.setText(FileNameUtils.getFileNameNoExtension(new File(oldPath).getName()));
        input.setFilters(AppHelper.createCommaFilters());
        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {

            private void refreshFragments() {
                for (Fragment fragment : fragments) {
                    AllFileFrament e = (AllFileFrament) fragment;
                    e.initData();
                }
            }

            @Override
            public void onConfirm() {
                // The extension is kept: renaming report.pdf with the input summary gives
                // summary.pdf, while a directory or a file without an extension takes the input as
                // is. Any other entry in the same folder with that name blocks the rename. The
                // path check skips the file itself, so keeping the same name passes.
                String newname = input.getText().toString().trim();
                if (TextUtils.isEmpty(newname)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                File dir = new File(oldPath).getParentFile();
                String ext = FileNameUtils.getFileExtension(oldPath);
                String newFileName = newname + (new File(oldPath).isDirectory() || TextUtils.isEmpty(ext) ? "" : ("." + ext));
                List<File> dirList = Arrays.asList(dir.listFiles());
                for (int i = 0; i < dirList.size(); i++) {
                    if (dirList.get(i).getName().equals(newFileName) &&
                            !oldPath.equals(dirList.get(i).getPath())) {
                        ToastUtils.showToast(FileTabListActivity.this.getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                renameDialog.dismiss();
                boolean isOK = FileUtils.rename(oldPath, newFileName);
                if (isOK) {
                    String newPath = dir.getAbsolutePath() + File.separator + newFileName;
                    // After a successful rename, the media scanner is told about the new path so
                    // media listings pick up the change. Every tab is reloaded 200 ms after edit
                    // mode is cleared.
                    mActivity.sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri
                                    .fromFile(new File(newPath))));
                    // 最后通知图库更新
                    mActivity.sendBroadcast(
                            new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(newPath))));
                    showToast(getString(R.string.toast_rename_suc));
                    clearEditState();

                    rlNav.postDelayed(() -> refreshFragments(), 200);

                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();

    }

    public final void showFileDetailPopup(String filePath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mActivity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Passes both a folder icon and the type icon for the path to the popup.
        fileDetailPopup.bindFile(filePath, R.mipmap.common_folder, FileIconHelper.getFileIconRes(filePath));
        fileDetailPopup.showPopupWindow();
    }

    public final void showCopyOrMoveDialog(boolean isMove, String selectedPath) {
        if (copyMoveDialog == null) {
            // The content is set again on every call, because the text built at creation reflects
            // only the first call's isMove.
            copyMoveDialog = new BaseHitDialog(mActivity,
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                // Each selected file is checked against target folder plus its file name: copying
                // x.txt into /sdcard/b checks /sdcard/b/x.txt. The first existing path hands
                // control to showOverwriteDialog, which then handles the whole selection, and
                // otherwise the presenter copies or moves at once. The folder picker is closed in
                // both cases.
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                for (String file : selectedPaths) {
                    String newPath = selectedPath +
                            File.separator +
                            FileNameUtils.getFileName(file);

                    if (FileExistenceUtils.isFileExists(newPath)) {
                        showOverwriteDialog(isMove, selectedPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, selectedPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, selectedPath);
                }
            }
        });
        copyMoveDialog.show();
    }


    @Override
    public void showRegisteReadWritePermissionSucc(View view) {


    }

    @Override
    public void onFileImported() {

    }

    @Override
    public void setBusy(boolean flag) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showCopyFiles(List<String> files) {
        // Each path in the result is sent to the media scanner. The current tab then reloads 100
        // ms after edit mode is left.
        for (String file : files) {
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_STARTED, Uri
                    .fromFile(new File(file))));
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(new File(file))));
        }

        exitEditMode();
        rlNav.postDelayed(() -> refreshAfterCopy(), 100);
    }

    @Override
    public void showMoveFiles(List<String> files) {
        // Same sequence as showCopyFiles: a media scan for each resulting path, leaving edit mode,
        // then a delayed reload of the current tab.
        for (String file : files) {
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_STARTED, Uri
                    .fromFile(new File(file))));
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(new File(file))));
        }

        exitEditMode();
        rlNav.postDelayed(() -> refreshAfterMove(), 100);
    }

    @Override
    public void showDelFile() {
        getCurrentFragment().toString();
        // Reloads the current tab before leaving edit mode, which also clears the selection that
        // was just deleted.
        getCurrentFragment().reloadData();
        exitEditMode();
    }

    @Override
    public void showProgressPercent(int percent) {


    }


    public final void showTabGuide(int offset) {
    }


    public final void showAudioTabGuide() {
    }

}
