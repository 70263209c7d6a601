/*
 * Hosts a three-page tab screen (archive list, image compression, video compression) in a
 * swipeable pager with a title indicator, and a toolbar that switches between a normal bar and an
 * edit bar. initView must run before initEventAndData, because the latter binds the child
 * fragments and the indicator to the views found there. The fragment keeps editMode, allSelected
 * and currentFragment as shared state. Page changes, toolbar clicks and exitEditMode all route
 * through setEditMode and applySelectAllToFragment, which forward that state to the current child
 * according to its concrete type. Activity results are also relayed to the current child.
 */
package cn.misatix.file.manager.ui.fragment;

import app.config.ActivityNavigator;
import app.config.AppConfig;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabTitleAdapter;
import tabs.TitleAdapter;

import presenter.ZipPagePresenter;

import app.util3.DeviceInfo;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.misatix.file.manager.R;

import app.common.FragmentPagerHelper;

import screen.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import dialog.GuideCommentDialog;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import host.TabHost;

public class ZipPageV2Fragment extends BaseFragment<ZipPagePresenter> implements TabHost.Callback, View.OnClickListener {

    /**
     * Parallel lists: tabTitles.get(i) labels the page that holds fragments.get(i). Both are
     * filled once in initEventAndData, and onPageSelected relies on fragments matching the pager
     * positions.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    public FrameLayout fvCouponXf;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    public RelativeLayout rlNav;
    public RelativeLayout rlNavEdit;
    public TextView allSelectTv;
    /**
     * True while the edit bar is shown. It also makes isAllowShowCouponFloatView return false.
     */
    public boolean editMode;
    /**
     * Select-all toggle state. It is reset to false whenever edit mode ends or the page changes.
     */
    public boolean allSelected;
    public ImageView iv_vip;
    public static ZipPageV2Fragment newInstance() {
        ZipPageV2Fragment fragment = new ZipPageV2Fragment();
        fragment.mLocation_coupon_xf = 2;
        return fragment;
    }

    @Override
    public void showTab(int page) {
        if (getActivity().getPackageName().equals("cn.zhixiaohui.unzip.rar")) {
        } else {
            viewPager.setCurrentItem(page, true);
        }
    }

    /**
     * The child that receives edit, select-all and activity-result calls. It starts as the archive
     * list and is reassigned in onPageSelected.
     */
    public Fragment currentFragment;
    public ZipListFragment zipListFragment;
    public PicCompressFragment picCompressFragment;

    public VideoCompressFragment videoCompressFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_v2;
    }

    @Override
    public void initEventAndData() {
        tabTitles.add("   压缩包文件   ");
        tabTitles.add("   图片压缩   ");
        tabTitles.add("   视频压缩   ");

        zipListFragment = ZipListFragment.newInstance();
        picCompressFragment = PicCompressFragment.newInstance();
        // inTabPage is set only on the two compression children, before they are bound to the
        // pager.
        picCompressFragment.inTabPage = true;
        videoCompressFragment = VideoCompressFragment.newInstance();
        videoCompressFragment.inTabPage = true;

        fragments.add(zipListFragment);
        fragments.add(picCompressFragment);
        fragments.add(videoCompressFragment);

        currentFragment = zipListFragment;

        // The children are bound through the child fragment manager, so they are nested under this
        // fragment. The order of fragments fixes the page indices 0, 1 and 2.
        FragmentPagerHelper.bindFragments(viewPager, fragments, getChildFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);
        // For two packages the default title adapter is replaced by a TabTitleAdapter. The last
        // setAdapter call wins, so only the adapter from the last matching branch is used.
        TitleAdapter tabAdapter = new TitleAdapter(getActivity(), viewPager, tabTitles);
        commonNavigator.setAdapter(tabAdapter);
        if (getActivity().getPackageName().equals("cn.mashanghudong.zip.allround")){
            TabTitleAdapter allRoundTitleAdapter = new TabTitleAdapter(getActivity(), viewPager, tabTitles);
            commonNavigator.setAdapter(allRoundTitleAdapter);
        }
        if (getActivity().getPackageName().equals("cn.yunzhimi.zipfile.compress")){
            TabTitleAdapter compressAppTitleAdapter = new TabTitleAdapter(getActivity(), viewPager, tabTitles);
            commonNavigator.setAdapter(compressAppTitleAdapter);
        }
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers are drawn only between titles. The anonymous ColorDrawable exists only to
        // supply a width, 0 dp under one package and 8 dp otherwise, converted to pixels each time
        // it is queried.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                switch (getActivity().getPackageName()){
                    case "cn.yunzhimi.zipfile.compress":
                        return DensityUtils.dpToPx(getActivity(), 0.0);
                    default:
                        return DensityUtils.dpToPx(getActivity(), 8.0);
                }
            }
        });
        // Links the indicator and the pager, so swipes move the indicator and taps on titles move
        // the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);


        // Starts on page 0, which matches the initial currentFragment.
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Because currentFragment is reassigned first, the reset that follows reaches the
                // newly shown child, not the one left behind. Edit mode and select-all are always
                // cleared on a page change, and the label is reset to its fixed text.
                currentFragment = fragments.get(i);
                setEditMode(false);
                allSelected = false;
                applySelectAllToFragment();
                allSelectTv.setText("全选");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Swiping between pages is disabled for one package, so only taps on the indicator change
        // pages there.
        switch (getActivity().getPackageName()) {
            case "cn.zhixiaohui.unzip.rar":
                viewPager.setNoScroll(true);
                break;
            default:
                viewPager.setNoScroll(false);
                break;
        }

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Looks up every view used later. The cancel, select-all, help and more controls all share
        // this fragment's onClick.
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        rlNav = view.findViewById(R.id.rl_nav);
        rlNavEdit = view.findViewById(R.id.rl_nav_edit);
        allSelectTv = view.findViewById(R.id.tv_nav_allselec);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        view.findViewById(R.id.tv_help).setOnClickListener(this);
        view.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        fvCouponXf = view.findViewById(R.id.fv_coupon_xf);
        iv_vip = view.findViewById(R.id.iv_vip);
        // The VIP badge is shown only to non-VIP users. updateVipIcon repeats this check when the
        // VIP status changes.
        iv_vip.setVisibility(AppConfig.isVip() ? View.GONE : View.VISIBLE);
        iv_vip.setOnClickListener(v -> ActivityNavigator.startVipPage(getActivity(), "压缩Tab_右上角VIP标识"));
    }

    @Override
    public boolean isAllowShowCouponFloatView() {
        // Suppresses the coupon float view while the edit bar is shown. setEditMode calls
        // refreshCouponFloatView, so this is re-evaluated on each switch.
        if (editMode)
            return false;
        return super.isAllowShowCouponFloatView();
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ZipPagePresenter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only to the current child, so a result that arrives after a page change
        // goes to the newly shown page.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_nav_cansel) {
            setEditMode(false);
        } else if (v.getId() == R.id.tv_nav_allselec) {
            // Each tap flips allSelected, swaps the label between the two string resources and
            // pushes the new value to the current child.
            allSelected = !allSelected;
            if (allSelected) {
                allSelectTv.setText(getString(R.string.all_not_select));
            } else {
                allSelectTv.setText(getString(R.string.all_select));
            }
            applySelectAllToFragment();
        } else if (v.getId() == R.id.tv_help) {
            switch (getActivity().getPackageName()){
                case "cn.zhixiaohui.unzip.rar":
                case "cn.mashanghudong.zip.allround":
                case "cn.yunzhimi.zipfile.compress":
                    DeviceInfo.openTutorial((BaseActivity) getActivity(), "压缩列表-顶部");
                    break;
                default:
                    DeviceInfo.openTutorial((BaseActivity) getActivity(), "压缩列表-顶部");
                    break;
            }

        } else if (v.getId() == R.id.iv_nav_more) {
            setEditMode(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing this fragment again makes the host activity's tab bar visible. The cast requires
        // the host to be a BaseActivity.
        if (!hidden) {
            ((BaseActivity) getActivity()).setTabVisible(true);
        }
    }

    @Override
    public void updateCouponFloatViewShowState(boolean isShowing) {
        super.updateCouponFloatViewShowState(isShowing);
        if (fvCouponXf != null) {
            // Reads the inherited mIsShowing_coupon_xf flag after the super call, rather than the
            // isShowing argument. The null check covers calls made before initView.
            if (mIsShowing_coupon_xf) {
                fvCouponXf.setVisibility(View.VISIBLE);
            } else {
                fvCouponXf.setVisibility(View.GONE);
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void exitEditMode() {
        setEditMode(false);
    }

    /**
     * Unlike setEditMode(false), this only swaps the two bars. editMode, the selection and the
     * child are left unchanged.
     */
    public void showNormalNav() {
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
    }

    /**
     * Central switch for the edit state. It swaps the two bars, re-evaluates the coupon view,
     * clears select-all and resets the label on exit, then forwards the flag to the current child.
     * The video child receives it through setSelectionMode. The views are dereferenced without
     * null checks, so initView must have run first.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            rlNav.setVisibility(View.GONE);
            rlNavEdit.setVisibility(View.VISIBLE);
            refreshCouponFloatView();
        } else {
            rlNav.setVisibility(View.VISIBLE);
            rlNavEdit.setVisibility(View.GONE);
            allSelected = false;
            allSelectTv.setText("全选");
            refreshCouponFloatView();
        }
        if (currentFragment instanceof PicCompressFragment) {
            ((PicCompressFragment) currentFragment).setEditMode(editMode);
        }
        if (currentFragment instanceof ZipListFragment) {
            ((ZipListFragment) currentFragment).setEditMode(editMode);
        }if (currentFragment instanceof VideoCompressFragment) {
            ((VideoCompressFragment) currentFragment).setSelectionMode(editMode);
        }
    }

    public GuideCommentDialog praiseDialog;

    /**
     * Creates the dialog lazily once and reuses it, but rebinds the comment config from AppConfig
     * on every call.
     */
    public final void showPraiseDialog() {
        if (praiseDialog == null) {
            praiseDialog = new GuideCommentDialog(((BaseActivity) getActivity()));
        }
        praiseDialog.bindConfig(AppConfig.getCommentConfig().getInduce_praise_config());
        praiseDialog.show();
    }



    /**
     * Unlike the edit and select-all calls, this reaches all three children no matter which page
     * is shown. initEventAndData must have created them first.
     */
    public void updateLongClickHit(){
        zipListFragment.updateLongClickHit();
        picCompressFragment.updateLongClickHit();
        videoCompressFragment.updateLongClickHit();
    }

    @Override
    public void updateVipIcon(){
        iv_vip.setVisibility(AppConfig.isVip() ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends allSelected only to the current child. A child of any other type is left untouched.
     */
    public final void applySelectAllToFragment() {
        if (currentFragment instanceof PicCompressFragment) {
            ((PicCompressFragment) currentFragment).setSelectAll(allSelected);
        }
        if (currentFragment instanceof ZipListFragment) {
            ((ZipListFragment) currentFragment).setSelectAll(allSelected);
        }if (currentFragment instanceof VideoCompressFragment) {
            ((VideoCompressFragment) currentFragment).setSelectAll(allSelected);
        }
    }

}
