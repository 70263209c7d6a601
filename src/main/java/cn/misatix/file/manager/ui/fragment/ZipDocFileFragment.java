/*
 * Hosts six ZipScanFileFragment pages in a view pager with a tab strip and relays edit mode,
 * selection and loading queries across those pages. initEventAndData builds the titles and pages
 * in matching order and binds them to the pager and indicator, using the views initView looked up.
 * Selected paths come from the first page only, while edit mode, selection updates and the loading
 * check go to every page. updateLoadingState shows the host SelectFileUnzipActivity's loading
 * indicator only while some page is loading and this fragment is the activity's current fragment.
 */
package cn.misatix.file.manager.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.FragmentPagerHelper;

import app.tabs.TabTitleAdapter;

import screen.util.DensityUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;

import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ZipDocFileFragment extends BaseFragment {


    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;

    /**
     * Tab labels, kept in the same order as fragments so the i-th title names the i-th page; both
     * lists must stay the same length.
     */
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Set to the first page in initEventAndData; the page-change listener there leaves it
     * unchanged.
     */
    public ZipScanFileFragment currentFragment;
    public boolean editMode;

    public static ZipDocFileFragment newInstance() {
        return new ZipDocFileFragment();
    }


    /**
     * Reads only fragments.get(0), so it requires initEventAndData to have filled fragments; an
     * empty list throws IndexOutOfBoundsException.
     */
    public List<String> getSelectedFilePaths() {
        // 待返回的所有选中文件
        List<String> selectedFilePaths = new ArrayList<>();
        // 获取全部选中文件
        selectedFilePaths.addAll(((ZipScanFileFragment) fragments.get(0)).getSelectedPaths());
        return selectedFilePaths;
    }

    /**
     * Returns true as soon as any page has its loading flag set, and false if none does or no
     * pages exist yet.
     */
    public boolean hasSelectedItems() {
        for (Fragment fragment : fragments) {
            ZipScanFileFragment zipScanFileFragment = (ZipScanFileFragment) fragment;
            if (zipScanFileFragment.loading) {
                return true;
            }
        }
        return false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Stores the flag and passes the same value to every page's setSelectAll, so switching edit
     * mode on or off goes through each page.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (Fragment fragment : fragments) {
            ZipScanFileFragment zipScanFileFragment = (ZipScanFileFragment) fragment;
            zipScanFileFragment.setSelectAll(editMode);
        }
    }

    /**
     * Forwards the bean's path and select flag to every page's showSearchState, whichever page the
     * bean was shown on.
     */
    public void updateFileSelection(FileBean bean) {
        for (Fragment fragment : fragments) {
            ZipScanFileFragment zipScanFileFragment = (ZipScanFileFragment) fragment;
            zipScanFileFragment.showSearchState(bean.getPath(), bean.isSelect());
        }
    }

    public void updateLoadingState() {
        // The cast requires the host to be SelectFileUnzipActivity; any other host throws
        // ClassCastException here.
        SelectFileUnzipActivity activity = (SelectFileUnzipActivity) getActivity();
        if (hasSelectedItems() && this == activity.currentFragment) {
            // 存在选中项，并展示文档的Fragment上，展示Loading
            activity.showLoading();
        } else {
            activity.hideLoading();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_doc;
    }

    @Override
    public void initEventAndData() {
        titles.add("全部");
        titles.add("PDF");
        titles.add("PPT");
        titles.add("DOC");
        titles.add("TXT");
        titles.add("XLS");


        // Each page gets a numeric type and an empty string, added in the same order as the titles
        // above.
        fragments.add(ZipScanFileFragment.newInstance(2, ""));
        fragments.add(ZipScanFileFragment.newInstance(24, ""));
        fragments.add(ZipScanFileFragment.newInstance(23, ""));
        fragments.add(ZipScanFileFragment.newInstance(21, ""));
        fragments.add(ZipScanFileFragment.newInstance(25, ""));
        fragments.add(ZipScanFileFragment.newInstance(22, ""));


        FragmentPagerHelper.bindFragments(viewPager, fragments, getChildFragmentManager());

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.50f);
        commonNavigator.setAdapter(new TabTitleAdapter(getActivity(), viewPager, titles));
        magicIndicator.setNavigator(commonNavigator);
        // must after setNavigator
        {
            LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // SHOW_DIVIDER_MIDDLE with a transparent ColorDrawable whose intrinsic width is 8 dp
            // leaves an 8 dp gap between adjacent titles and none at either end.
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return DensityUtils.dpToPx(getActivity(), 8.0);
                }
            });
        }
        // A limit of 6 with six pages keeps all other pages alive, so each page's selection and
        // loading state survive tab switches.
        viewPager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        currentFragment = (ZipScanFileFragment) fragments.get(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setNoScroll(false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    public void inject() {
        // Supplies a plain BasePresenter once; this fragment itself makes no presenter calls.
        if (mPresenter == null) {
            mPresenter = new BasePresenter<>();
        }
    }
}
