/*
 * Runs a two-page pager, a home page and a phone storage page, under a top bar. The bar is either
 * the normal nav (VIP, service, search and menu icons) or an edit bar with a selection count and a
 * select-all toggle. Page changes and the permission callbacks set which icons show and when the
 * storage page loads. Selection lives in isEditMode, allSelected and selectedPaths, and the reset
 * methods clear them together. File actions run from the op-more popup, to a target folder, to
 * copy/move confirmation, to an overwrite prompt, then to the presenter, while the ShareView
 * callbacks reset the bar and reload the recent list.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import app.config.AppConfig;
import app.util3.AppHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import filepicker.FileFragmentPresenter;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.compression.unzip.ui.my.activity.BuyComboV1Activity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.fragment.AllFileFrament;
import cn.misatix.file.manager.ui.fragment.ImportFragment;
import cn.misatix.file.manager.ui.fragment.NearestFragment;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import app.common.FragmentPagerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dialog.InputDialog;
import dialog.PermissionDialog;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import app.callback.ShareContract;

import tabs.TitleAdapter;

import app.archive2.MediaScanUtils;
import util.FileNameUtils;
import app.util3.DocumentFileResolver;
import app.util3.FileExistenceUtils;
import app.archive2.CollectionUtils;
import app.util3.ToastUtils;
import app.archive2.FileLogger;
import app.util3.AnalyticsHelper;
import app.util3.DeviceInfo;
import app.util3.FileIconHelper;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import statistics.MobclickHelper;

/**
 * The ShareView methods are the view side of the presenter contract: setLoading switches the edit
 * bar, showProgress writes the count, and the show* callbacks finish copy, move, delete and
 * permission requests.
 */
public class FileFragment extends BaseFragment<FileFragmentPresenter> implements ShareContract.ShareView {
    /**
     * Passed to DocumentFileResolver.requestPermission and matched in onActivityResult. Every
     * result is also forwarded to each tab, so a tab that reacts to this same code would see it
     * too.
     */
    public static final int REQUEST_CODE_OPEN_TREE = 1001;

    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    public CanNoScollViewPager viewPager;
    @BindView(R.id.rl_main)
    public RelativeLayout rlMain;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.tv_nav_cansel)
    public TextView tvNavCansel;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.iv_nav_menu)
    public ImageView iv_nav_menu;
    @BindView(R.id.iv_nav_search)
    public ImageView iv_nav_search;
    @BindView(R.id.iv_nav_vip)
    public ImageView iv_nav_vip;
    @BindView(R.id.iv_nav_service)
    public ImageView iv_nav_service;
    @BindView(R.id.fileManagerOpView2)
    public FileManagerOpView fileManagerOpView;
    /**
     * Filled by a cast in initEventAndData, so a host activity that is not MainActivity throws
     * ClassCastException there.
     */
    public MainActivity mainActivity;
    /**
     * tabTitles and tabFragments are parallel: index i of one belongs to index i of the other, and
     * onPageSelected reads both by position.
     */
    public List<String> tabTitles;
    public List<Fragment> tabFragments;
    /**
     * True from clickEditBtn until canselResetView or exitEditModeAndRefreshCoupon. While it
     * holds, isAllowShowCouponFloatView returns false.
     */
    public boolean isEditMode;
    public MainPageV2Fragment mainPageFragment;
    public NearestFragment nearestFragment;
    public ImportFragment importFragment;
    public FileManagerFragment fileManagerFragment;
    /**
     * The select-all click flips this before toggleSelectAll reads it, so toggleSelectAll always
     * sees the new state.
     */
    public boolean allSelected;
    /**
     * The paths that copy, move, rename and details act on. In this class it is refilled only by
     * toggleSelectAll and emptied by both reset methods.
     */
    public List<String> selectedPaths;
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public FileDetailPopup fileDetailPopup;
    public BaseHitDialog deleteDialog;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog convertDialog;
    public InputDialog renameDialog;
    public PermissionDialog permissionDialog;
    /**
     * The page now shown. It starts as mainPageFragment and changes on each page selection, and
     * toggleSelectAll matches it by identity against each tab field.
     */
    public BaseFragment currentFragment;

    // 待处理的视图（权限弹窗返回后使用）
    public View pendingView;

    /**
     * The lists start empty, not null, so initEventAndData can append tabs and the selection
     * checks can run before anything is picked.
     */
    public FileFragment() {
        tabTitles = new ArrayList<>();
        tabFragments = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        allSelected = false;
    }

    /**
     * Sets the inherited mLocation_coupon_xf to 1, which the bare constructor leaves untouched.
     */
    public static FileFragment newInstance() {
        FileFragment fragment = new FileFragment();
        fragment.mLocation_coupon_xf = 1;
        return fragment;
    }

    public final void placeholder() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void initEventAndData() {
        // Every later call that shows or hides the bottom bar goes through this reference.
        mainActivity = (MainActivity) getActivity();
        rlMain.setBackgroundResource(R.color.bg_app);
        // A page status of 2 titles the first tab with tab_home, and any other value titles it
        // with file. The fragment behind it is the same either way.
        if (AppConfig.getPageStatusForVersion() == 2) {
            tabTitles.add(getString(R.string.tab_home));
        } else {
            tabTitles.add(getString(R.string.file));
        }
        // The click listener below matches this literal by displayed text, so the two must change
        // together.
        tabTitles.add("手机存储");

        mainPageFragment = MainPageV2Fragment.newInstance();
        fileManagerFragment = FileManagerFragment.newInstance();
        tabFragments.add(mainPageFragment);
        tabFragments.add(fileManagerFragment);
        // The indicator is made 180 dp wide and 44 dp high.
        setIndicatorWidth(180);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentPagerHelper.bindFragments(viewPager, tabFragments, getChildFragmentManager());

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);
        TitleAdapter commonAdapter = new TitleAdapter(getActivity(), viewPager, tabTitles);

        // A tap on the storage title asks for read/write permission straight away. Selecting that
        // page in onPageSelected asks again.
        commonAdapter.setListener(new TitleAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view) {
                try {
                    // 点击手机存储Tab时申请读写权限
                    if (((SimplePagerTitleView) view).getText().equals("手机存储")) {
                        mPresenter.registerReadWritePermission(view);
                        // This clears the home page fragment's pendingView, not this fragment's
                        // own.
                        mainPageFragment.pendingView = null;// 清空待处理对象
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.writeLog(getViewContext(), e.getMessage());
                }
            }
        });
        commonNavigator.setAdapter(commonAdapter);
        // Adjust mode spreads the two titles evenly across the fixed indicator width.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's highlight in step with pager scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.setCurrentItem(0);
        // Set by hand because the page listener is added only after this point, so selecting page
        // 0 here cannot update currentFragment through it.
        currentFragment = mainPageFragment;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cast holds for both current tabs, since MainPageV2Fragment and
                // FileManagerFragment are what tabFragments receives.
                currentFragment = (BaseFragment) tabFragments.get(position);
                if (position == 0) {
                    // 首页Tab：刷新客服与VIP图标，隐藏搜索/菜单并退出编辑
                    dismissDialog();
                    updateVipIcon();
                    iv_nav_search.setVisibility(View.GONE);
                    iv_nav_menu.setVisibility(View.GONE);
                    // Leaving the storage page always ends edit mode. It clears the selection,
                    // resets the file manager tab and shows the bottom bar again.
                    canselResetView();
                } else {
                    // 手机存储Tab：申请读写权限
                    mPresenter.registerReadWritePermission(viewPager);
                    // The service and VIP icons stay hidden until page 0 is selected again and its
                    // branch re-evaluates them.
                    iv_nav_service.setVisibility(View.GONE);
                    iv_nav_vip.setVisibility(View.GONE);
                    iv_nav_search.setVisibility(View.VISIBLE);
                    iv_nav_menu.setVisibility(View.VISIBLE);
                }
                String event = "Um_Event_FileTabbarMenu";
                // Logs the selected tab's title, for example the storage literal when position is
                // 1.
                AnalyticsHelper.onEvent(getActivity(), event, "Um_Key_MenuName", tabTitles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping between the two pages stays enabled.
        viewPager.setNoScroll(false);

        viewPager.setCurrentItem(0);
        placeholder();
        // The page is already 0, so instead of waiting on a page-selection event, the home-page
        // icon state is set directly here.
        dismissDialog();
        updateVipIcon();
    }


    @Override
    public void inject() {
        // The presenter is created only once, and later calls keep the existing instance.
        if (mPresenter == null) {
            mPresenter = new FileFragmentPresenter();
        }
    }

    @Override
    public boolean isAllowShowCouponFloatView() {
        // The floating coupon view is suppressed while selecting files, and otherwise the base
        // class decides.
        if (isEditMode) {
            return false;
        }
        return super.isAllowShowCouponFloatView();
    }


    @Override
    public void setLoading(boolean isLoading) {

        // A loading state of true opens the edit bar and hides the bottom bar. False fully resets
        // selection, including the file manager tab's own state.
        if (isLoading) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    @Override
    public void showProgress(int value) {
        // Writes the value into the same select_length text that toggleSelectAll uses for the
        // selection count.
        tvNavSelecText.setText(getString(R.string.select_length, "" + value));
    }


    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // The view argument is unused. When the grant arrives, the storage page is shown and its
        // list reloads, and nothing happens while fileManagerFragment is null.
        if (fileManagerFragment != null) {
            viewPager.setCurrentItem(1);
            fileManagerFragment.refreshData();
        }
    }

    @Override
    public void hideProgress() {
        // Posted on the pager so the switch to the storage page runs on the main thread 300 ms
        // later, after any pending layout.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(1);
            }
        }, 300);
    }

    @Override
    public void baseRefreshUserAboutView() {
        super.baseRefreshUserAboutView();
        // 刷新用户信息时同步更新顶部VIP图标可见性
        updateVipIcon();
    }

    /**
     * This dismisses nothing; it only sets the service icon from DeviceInfo.isServiceItemShown(4).
     */
    @Override
    public void dismissDialog() {
        // 按权限显示客服入口
        iv_nav_service.setVisibility(DeviceInfo.isServiceItemShown(4) ? View.VISIBLE : View.GONE);
    }

    public final void updateVipIcon() {
        // VIP users get no icon. Everyone else sees the entry that opens the purchase screen.
        iv_nav_vip.setVisibility(AppConfig.isVip() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateCouponFloatViewShowState(boolean isShow) {
        // The base class handles this fragment's own float view, and the same state is then pushed
        // to both tabs. The null checks cover calls made before initEventAndData builds them.
        super.updateCouponFloatViewShowState(isShow);
        if (mainPageFragment != null) {
            mainPageFragment.updateCouponFloatViewShowState(isShow);
        }
        if (fileManagerFragment != null) {
            fileManagerFragment.updateCouponFloatViewShowState(isShow);
        }
    }

    @OnClick({R.id.tv_nav_cansel, R.id.tv_nav_allselec, R.id.iv_nav_vip, R.id.iv_nav_service, R.id.iv_nav_search, R.id.iv_nav_menu})
    public void onViewClicked(View view) {
        // One handler serves all six bar views, chosen by view id.
        switch (view.getId()) {
            case R.id.iv_nav_search:
                startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipSearchBundle(false, true));
                break;
            case R.id.iv_nav_menu:
                // The menu icon hands off to the file manager tab's own menu, not to
                // showNavMorePopup in this class.
                fileManagerFragment.showNavMoreMenu();
                break;
            case R.id.tv_nav_cansel:
                canselResetView();
                break;
            case R.id.iv_nav_vip:
                MobclickAgent.onEventObject(getActivity(), "Um_Event_VipGuide", MobclickHelper.buildParams("Um_Key_ClickPosition", "首页Tab_右上角VIP标识"));
                startActivity(BuyComboV1Activity.class);
                break;
            case R.id.tv_nav_allselec:
                // Flipped first because toggleSelectAll reads the new value. From false, a tap
                // makes it true, the label switches to all_not_select and every item is selected.
                allSelected = !allSelected;
                toggleSelectAll();
                break;
            case R.id.iv_nav_service:
                startActivity(CustomerServiceActivity.class, CustomerServiceActivity.buildArguments("YOUR_WECHAT_APP_ID", "YOUR_WECOM_CORP_ID"));
                break;
        }
    }

    /**
     * Needs initEventAndData to have run, since it uses fileManagerFragment and mainActivity.
     * Unlike exitEditModeAndRefreshCoupon, it also resets the file manager tab but does not
     * refresh the coupon view.
     */
    public void canselResetView() {
        isEditMode = false;
        rlNavEdit.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        allSelected = false;
        tvNavAllselec.setText(R.string.all_select);
        fileManagerFragment.canselResetView();
        mainActivity.setBottomVisible(true);

        selectedPaths.clear();
    }

    /**
     * Leaves selectedPaths and allSelected alone. isEditMode is set before refreshCouponFloatView,
     * and isAllowShowCouponFloatView returns false while it holds.
     */
    public void clickEditBtn() {
        isEditMode = true;
        rlNavEdit.setVisibility(View.VISIBLE);
        tvNavSelecText.setText(R.string.please_select_file);
        mainActivity.setBottomVisible(false);

        refreshCouponFloatView();

    }

    /**
     * Shows the edit bar and switches the file manager tab into its edit state, but leaves
     * isEditMode and the bottom bar unchanged, unlike clickEditBtn.
     */
    public final void showFileManagerEdit() {
        rlNavEdit.setVisibility(View.VISIBLE);
        fileManagerFragment.clickEditBtn();
    }

    public final void toggleSelectAll() {
        // The label names the opposite action: once everything is selected it offers to deselect
        // all.
        if (allSelected) {
            tvNavAllselec.setText(R.string.all_not_select);
        } else {
            tvNavAllselec.setText(getString(R.string.all_select));
        }
        // Each matching branch replaces selectedPaths with that tab's own selection. If no branch
        // matches, the list is left as it was.
        if (currentFragment == importFragment) {
            importFragment.setAllSelected(allSelected);
            selectedPaths.clear();
            selectedPaths.addAll(importFragment.getSelectedPaths());
        }
        if (currentFragment == nearestFragment) {
            if (allSelected) {
                nearestFragment.mAdapter.selectAll();
            } else {
                nearestFragment.mAdapter.deselectAll();
            }
            selectedPaths.clear();
            selectedPaths.addAll(nearestFragment.mAdapter.getSelectedPaths());
        }
        if (currentFragment == fileManagerFragment) {
            if (allSelected) {
                fileManagerFragment.selectAll();
            } else {
                fileManagerFragment.deselectAll();
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileManagerFragment.fileAdapter.getSelectedPaths());
        }
        // For example, selecting all in a storage folder of 5 files refills the list with 5 paths
        // and writes "5" into select_length.
        tvNavSelecText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    /**
     * Does the same bar and selection reset as canselResetView but leaves the file manager tab's
     * state alone, then refreshes the coupon view.
     */
    public void exitEditModeAndRefreshCoupon() {
        isEditMode = false;
        rlNavEdit.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        allSelected = false;
        tvNavAllselec.setText(R.string.all_select);
        mainActivity.setBottomVisible(true);
        selectedPaths.clear();
        refreshCouponFloatView();
    }

    public final void setIndicatorWidth(int width) {
        // The cast needs the indicator's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) magicIndicator.getLayoutParams();
        lp.width = ConvertUtils.dp2px(width);
        lp.height = ConvertUtils.dp2px(44f);
        magicIndicator.setLayoutParams(lp);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent returns before the forwarding loop, so the tabs never receive results
        // that carry no data.
        if (data == null) return;
        if (requestCode == REQUEST_CODE_OPEN_TREE) {
            Uri treeUri = data.getData();
            // The mask keeps only the read and write grant bits the picker returned, since
            // takePersistableUriPermission accepts only those.
            if (treeUri != null) {
                // 持久化 URI 读写权限
                getActivity().getContentResolver().takePersistableUriPermission(treeUri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                // 有待处理的视图时切回首页
                if (pendingView != null) {
                    // pendingView is set only by checkStoragePermission, when a grant was still
                    // missing.
                    viewPager.setCurrentItem(0);
                }

                // 刷新最近文件Fragment
                if (nearestFragment != null) {
                    nearestFragment.refreshData();
                }
            }
        }
        // Every result, whatever its request code, is passed on to both tabs.
        for (Fragment fragment : tabFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showCopyFiles(List<String> list) {
        // A media scan is requested for each listed path so other apps see the change.
        for (String path : list) {
            mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // The recent-files reload is delayed by 100 ms on rlMain, after the scan broadcasts are
        // sent.
        rlMain.postDelayed(this::refreshDataAfterCopy, 100);
    }

    @Override
    public void showDelFile() {
        // Deletion requests no media scan, and the recent list reloads at once instead of after a
        // delay.
        canselResetView();
        nearestFragment.initData();
    }

    @Override
    public void showMoveFiles(List<String> list) {
        for (String path : list) {
            mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        rlMain.postDelayed(this::refreshDataAfterMove, 100);
    }

    private void refreshDataAfterCopy() {
        nearestFragment.initData();
    }

    private void refreshDataAfterMove() {
        nearestFragment.initData();
    }

    // ==================== 权限相关方法 ====================

    /**
     * 已授权时刷新最近文件，否则记录视图并显示权限说明弹窗
     */
    public final void checkStoragePermission(View view) {
        new StringBuilder().append("FileUriUtils.isGrant(getActivity()):").append(DocumentFileResolver.isGrant(getActivity()));
        // Granted: return to page 0 and reload recent files, which only happens when
        // nearestFragment exists. Not granted: remember the view and explain before asking.
        if (DocumentFileResolver.isGrant(getActivity())) {
            if (nearestFragment != null) {
                viewPager.setCurrentItem(0);
                nearestFragment.refreshData();
            }
        } else {
            pendingView = view;
            showPermissionDialog();
        }
    }

    /**
     * 显示权限说明弹窗，用户确认后启动 SAF 授权
     */
    public final void showPermissionDialog() {
        // The dialog and its listener are created only once, then reused on later calls.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(getActivity(), new PermissionDialog.PermissionListener() {
                @Override
                public void onConfirm() {
                    // Opens the tree picker under REQUEST_CODE_OPEN_TREE. The chosen folder comes
                    // back through onActivityResult.
                    DocumentFileResolver.requestPermission(getActivity(), REQUEST_CODE_OPEN_TREE);
                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                }
            });
        }
        permissionDialog.show();
    }

    // ==================== 弹窗展示方法 ====================

    /**
     * 显示导航栏更多功能弹窗（排序/编辑）
     */
    public final void showNavMorePopup() {
        // Built once, anchored at bottom right with no background, and with the new-folder row
        // hidden.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mainActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackground(0);
            navMorePopup.setNewFolderVisible(false);
        }

        // The listener is set again on every call, while the popup itself is built only once. New
        // folder is hidden, so onNewFolderClick stays empty.
        navMorePopup.setListener(new NavMorePopup.MenuActionListener() {
            @Override
            public void onSortClick() {
                showSortPopup();
            }

            @Override
            public void onEditClick() {
                clickEditBtn();
            }

            @Override
            public void onNewFolderClick() {
            }
        });

        // Anchored to rlMain, the fragment's root layout.
        navMorePopup.showPopupWindow(rlMain);
    }

    /**
     * 显示排序弹窗
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mainActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackground(0);
        }

        // Each choice first marks its row, then re-sorts every tab with the matching code. For
        // example, size marks row 3 and calls sortFiles(4).
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByTime() {
                // The tabs' sort codes are name 1, time 2, type 3 and size 4; the popup marks its
                // own row (type 1, name 2, size 3, time 4). Each tab is cast to AllFileFrament.
                navSortPopup.updateSortIcons(4);

                for (Fragment fragment : tabFragments) {
                    ((AllFileFrament) fragment).sortFiles(2);
                }
            }

            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);

                for (Fragment fragment : tabFragments) {
                    ((AllFileFrament) fragment).sortFiles(1);
                }
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);

                for (Fragment fragment : tabFragments) {
                    ((AllFileFrament) fragment).sortFiles(3);
                }
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(3);

                for (Fragment fragment : tabFragments) {
                    ((AllFileFrament) fragment).sortFiles(4);
                }
            }
        });

        navSortPopup.showPopupWindow(rlMain);
    }

    /**
     * 显示文件操作更多菜单（复制/移动/重命名/详情）
     */
    public final void showOpMorePopup() {
        // Built once and anchored above fileManagerOpView, at top right with no background.
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mainActivity);
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackground(0);
        }

        // Rename is offered only when exactly one path is selected. Zero and several both disable
        // it.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setRenameEnabled(true);
        } else {
            opMorePopup.setRenameEnabled(false);
        }

        // The popup takes its mode from the op view's current scheme each time it opens.
        opMorePopup.setMode(fileManagerOpView.getScheme());

        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                // Each action guards against an empty selection with its own toast before moving
                // to the next step.
                if (CollectionUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }

                // false means copy. The same target popup serves both actions and only changes its
                // submit text.
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (CollectionUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }

                showTargetFolderPopup(true);
            }

            @Override
            public void onRenameSuffix() {
            }

            @Override
            public void onRename() {
                if (CollectionUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }

                // The popup can still fire rename with several paths, so the count is checked here
                // again.
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }

                showRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onExport() {
            }

            @Override
            public void onViewPath() {
                if (CollectionUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }

                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }

                // Details are shown for exactly one path, the first and only entry.
                showDetailPopup(selectedPaths.get(0));
            }

            @Override
            public void onSaveGallery() {
            }
        });

        opMorePopup.showPopupWindow(fileManagerOpView);
    }

    /**
     * 显示文件详情弹窗
     */
    public final void showDetailPopup(String filePath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mainActivity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        // Each call binds the given path again, with the folder icon and an icon picked from the
        // file's type.
        fileDetailPopup.bindFile(filePath, R.mipmap.common_folder, FileIconHelper.getFileIconRes(filePath));

        fileDetailPopup.showPopupWindow();
    }

    /**
     * 显示复制/移动的目标文件夹选择弹窗
     */
    public final void showTargetFolderPopup(final boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mainActivity);
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Reset to the root on every show, so the last browsing position never carries over.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);

        // The listener is rebound on each show so that it captures this call's isMove. The chosen
        // folder then goes to confirmation.
        targetFolderPopup.setListener(folderPath -> retryCopyMove(isMove, folderPath));

        targetFolderPopup.showPopupWindow();
    }

    /**
     * 显示复制/移动确认弹窗
     */
    public final void showCopyMoveDialog(final boolean isMove, final String targetDir) {
        // Built once, but its content is set again below on every call, because isMove changes
        // what it says.
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(mainActivity, getString(R.string.toast_copy_or_move,
                    isMove ? getString(R.string.move) : getString(R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move,
                isMove ? getString(R.string.move) : getString(R.string.copy)));

        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                copyMoveDialog.dismiss();
                // Both windows close before the checks, so a clash sends the user straight to the
                // overwrite prompt.
                targetFolderPopup.dismiss();
                for (String filePath : selectedPaths) {
                    String targetPath = targetDir + File.separator + FileNameUtils.getFileName(filePath);
                    // The first name clash sends the whole batch to the overwrite prompt before
                    // anything is copied. Example: copying /a/x.txt into /b when /b/x.txt exists
                    // builds /b + separator + x.txt, which exists.
                    if (FileExistenceUtils.isFileExists(targetPath)) {
                        showConvertDialog(isMove, targetDir);
                        return;
                    }
                }

                if (isMove) {
                    // With no clash, the full selection goes to the presenter in one call.
                    mPresenter.moveFiles(selectedPaths, targetDir);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetDir);
                }

            }

            @Override
            public void onLeftClick() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    /**
     * 目标文件夹已存在同名文件时的确认对话框，确认后删除同名文件并继续复制/移动
     */
    public final void showConvertDialog(boolean isMove, String targetDir) {
        if (convertDialog == null) {
            // Built once with fixed text and cancel/sure labels. The listener below is rebound so
            // it captures this call's isMove and targetDir.
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert),
                    getString(R.string.cancel), getString(R.string.sure));
        }

        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                convertDialog.dismiss();
                // For each name that already exists in the target folder, this drops its thumbnail
                // and runs the Glide calls, clearDiskCache on a new thread. The whole selection then
                // goes to the presenter.
                for (String filePath : selectedPaths) {
                    String targetPath = targetDir + File.separator + FileNameUtils.getFileName(filePath);
                    if (FileExistenceUtils.isFileExists(targetPath)) {
                        MediaScanUtils.deleteThumb(targetPath);
                        Glide.get(mainActivity).clearMemory();
                        // Glide's clearMemory must run on the main thread and clearDiskCache off
                        // it, so only the disk clear gets its own thread. One thread starts for
                        // each clashing name.
                        new Thread(this::clearImageCache).start();
                    }
                }

                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetDir);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetDir);
                }
            }

            private void clearImageCache() {
                Glide.get(mainActivity).clearDiskCache();
            }

            @Override
            public void onLeftClick() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }

    /**
     * 显示删除确认对话框
     */
    public final void showDeleteDialog(List<String> select) {
        if (deleteDialog == null) {
            // Built once. Its content is rewritten below with the size of the list that was passed
            // in.
            deleteDialog = new BaseHitDialog(mainActivity, getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        // The count comes from the select argument, not selectedPaths, and the confirm action
        // deletes that same list.
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + select.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(select);
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 显示重命名对话框
     *
     * @param isSelecAll 未使用
     * @param filePath   待重命名文件的路径
     */
    public final void showRenameDialog(final boolean isSelecAll, final String filePath) {
        if (renameDialog == null) {
            // Created with the new-folder title, which is replaced with the rename title on every
            // show.
            renameDialog = new InputDialog(mainActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        final MyXeditText edit = renameDialog.getEditText();
        renameDialog.setTitle(getString(R.string.dialog_title_rename));
        // Prefilled without the extension, so only the base name is edited. For example,
        // report.pdf shows report, and confirming re-adds .pdf.
        edit.setText(FileNameUtils.getFileNameNoExtension(new File(filePath).getName()));
        edit.setFilters(AppHelper.createCommaFilters());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {

            @Override
            public void onConfirm() {
                // A blank entry shows a toast and returns, leaving the dialog open for another
                // try.
                String newName = edit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                File fatherFile = new File(filePath).getParentFile();
                String ext = FileNameUtils.getFileExtension(filePath);
                // A file with no extension gets an empty suffix, so the new name stays bare.
                String suffix = TextUtils.isEmpty(ext) ? "" : ("." + ext);
                List<File> treeFiles = Arrays.asList(fatherFile.listFiles());
                for (int i = 0; i < treeFiles.size(); i++) {
                    // Names are compared with their extension added back, as the rename target
                    // is built. The file's own path is skipped, so keeping the current name passes.
                    // Example: renaming /d/a.txt to "b" is refused when /d/b.txt exists.
                    if (treeFiles.get(i).getName().equals(newName + suffix) && !filePath.equals(treeFiles.get(i).getPath())) {
                        ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                // Dismissed only after the duplicate check passes, so on a clash the user can
                // still change the name.
                renameDialog.dismiss();
                boolean flag = FileUtils.rename(filePath, newName + suffix);
                if (flag) {
                    // Only the new path is scanned. It is built from the parent folder and the new
                    // name plus the suffix.
                    String newPath = fatherFile.getAbsolutePath() + File.separator + newName + suffix;
                    mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
                    showToast(getString(R.string.toast_rename_suc));
                    canselResetView();
                    //刷新
                    rlMain.postDelayed(this::refreshNearest, 100);
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }
            }

            private void refreshNearest() {
                // Runs 100 ms after the rename through rlMain's postDelayed.
                nearestFragment.initData();
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();

    }

    // ==================== 文件操作方法 ====================

    /**
     * 选定目标文件夹后显示复制/移动确认弹窗
     *
     * @param isMove        是否为移动操作
     * @param parentDirPath 目标父目录路径
     */
    private void retryCopyMove(boolean isMove, String parentDirPath) {
        // Chosen as the target popup's listener, this only forwards the move flag and folder to
        // the confirmation dialog.
        showCopyMoveDialog(isMove, parentDirPath);
    }

}
