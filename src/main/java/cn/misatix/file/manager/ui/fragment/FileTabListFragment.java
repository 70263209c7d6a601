/*
 * Hosts a pager of AllFileV2Frament pages under a MagicIndicator tab bar. The tab type, taken from
 * the arguments or the constructor, decides which titles and pages setupTabs builds.
 * initEventAndData wires the pages into the pager and the titles into a CommonNavigator, then
 * tracks the visible page in currentFragment. Select-all and per-file selection results are pushed
 * down to every page, and the pages' isLoading flags are read back to drive the host activity's
 * loading view. Each method casts the entries of pages to AllFileV2Frament, so every page must be
 * one.
 */
package cn.misatix.file.manager.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.file.FileOperationPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.PdfSelectActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;

import fileops.contract.FileOperationContract;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import screen.util.DensityUtils;

import app.common.FragmentPagerHelper;

import app.tabs.TabTitleAdapter;

public class FileTabListFragment extends BaseFragment<FileOperationPresenter> implements FileOperationContract.FileOperationView, View.OnClickListener {
    /**
     * Set for all pages by setAllSelectedForChildren, or copied from the newly shown page when the
     * user switches tabs.
     */
    public boolean allSelected;
    public List<String> selectedPaths = new ArrayList<>();
    public MagicIndicator tabIndicator;
    public CanNoScollViewPager tabPager;
    /**
     * The page now shown. It starts as page 0 and is updated by the page-change listener.
     */
    public AllFileV2Frament currentFragment;
    public List<Fragment> pages = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    // Selects which set of tabs setupTabs builds
    public int tabType = 0;
    public static final String KEY_TAB_TYPE = "key_tab_type";

    public FileTabListFragment() {

    }

    /**
     * A fragment recreated by the system is built with the no-argument constructor, so tabType is
     * 0 in that case; setupTabs then reads the type from the arguments newInstance set.
     */
    public FileTabListFragment(int tabType) {
        this.tabType = tabType;
    }

    /**
     * The type is stored both in the instance and in the arguments. The argument copy is the one
     * that survives recreation.
     */
    public static FileTabListFragment newInstance(int tabType) {
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_TYPE, tabType);
        FileTabListFragment fragment = new FileTabListFragment(tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId()  {
        return R.layout.fragment_file_tab_list;
    }

    @Override
    public void initEventAndData()  {
        // setupTabs must run first, because bindFragments and the later pages.get(0) use the pages
        // it fills.
        setupTabs();
        FragmentPagerHelper.bindFragments(tabPager, pages, getChildFragmentManager());

        // A ColorDrawable built with no color draws nothing visible. It only supplies an 8dp
        // width, which SHOW_DIVIDER_MIDDLE places between the titles as a gap.
        ColorDrawable dividerDrawable = new ColorDrawable() {
            @Override
            public int getIntrinsicWidth()  {
                return DensityUtils.dpToPx(getActivity(), 8.0);
            }
        };


        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // A pivot of 0.5 scrolls the tab bar so that the selected title sits near its center.
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new TabTitleAdapter(getActivity(), tabPager, tabTitles));
        tabIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(dividerDrawable);
        // Binds the indicator to the pager so the highlighted title follows swipes and page
        // changes.
        ViewPagerHelper.bind(tabIndicator, tabPager);
        tabPager.setCurrentItem(0);
        // Set by hand because the listener is added after setCurrentItem(0), so it never reports
        // the starting page. This call needs at least one page.
        currentFragment = (AllFileV2Frament) pages.get(0);
        // With at most six pages per tab set, a limit of six keeps every page created while the
        // user swipes. Methods that loop over all pages therefore reach live fragments.
        tabPager.setOffscreenPageLimit(6);
        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float offset, int pixels)  {
            }

            @Override
            public void onPageSelected(int position)  {
                List<Fragment> fragments = pages;
                currentFragment = (AllFileV2Frament) fragments.get(position);
                // Copies the select-all state from the page now shown, so isAllSelected reflects
                // that tab.
                allSelected = currentFragment.allSelected;
            }

            @Override
            public void onPageScrollStateChanged(int state)  {
            }
        });
        tabPager.setNoScroll(false);
    }

    @Override
    public void initView(View view)  {
        super.initView(view);
        tabIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        tabPager = (CanNoScollViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    public void inject()  {
        if (mPresenter == null) {
            mPresenter = new FileOperationPresenter();
        }
    }

    @Override
    public void onClick(View v)  {
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Applies to every page, not only the visible one, so all tabs show the same select-all state.
     */
    public void setAllSelectedForChildren(boolean allSelected) {
        this.allSelected = allSelected;
        for (Fragment fragment : pages) {
            AllFileV2Frament tabListFragment = (AllFileV2Frament) fragment;
            tabListFragment.setSelectAll(allSelected);
        }
    }

    /**
     * Passes the same path and selection flag to every page, so a file that appears under several
     * tabs is marked alike in each.
     */
    public void propagateSelection(FileBean bean) {
        for (Fragment fragment : pages) {
            AllFileV2Frament allV2Frament = (AllFileV2Frament) fragment;
            allV2Frament.showPsdResult(bean.getPath(), bean.isSelect());
        }
    }

    @Override
    public void setBusy(boolean isBusy) {

    }

    public void updateHostState()  {

        if (getActivity() instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity hostUnzip = (SelectFileUnzipActivity) getActivity();
            // For a SelectFileUnzipActivity host, loading is shown only when this fragment is the
            // host's currentFragment and some page is loading. In every other case it is hidden,
            // and the method returns before the PDF check.
            if (anyChildSelected() && hostUnzip.currentFragment == this) {
                hostUnzip.showLoading();
                return;
            } else {
                hostUnzip.hideLoading();
                return;
            }
        }
        // The PDF host gets no currentFragment check; any loading page shows its loading view.
        if (getActivity() instanceof PdfSelectActivity) {
            PdfSelectActivity pdfSelectActivity = (PdfSelectActivity) getActivity();
            if (anyChildSelected()) {
                pdfSelectActivity.showLoading();
            } else {
                pdfSelectActivity.hideLoadingLayout();
            }
        }
    }

    /**
     * Reads only page 0, whichever tab is visible. Its paths are copied into a new list, so the
     * caller's changes do not touch the page's own list.
     */
    public List<String> getFirstPagePaths() {
        List<String> result = new ArrayList<>();
        AllFileV2Frament firstFrag = (AllFileV2Frament) pages.get(0);
        result.addAll(firstFrag.getCheckedPaths());
        return result;
    }

    /**
     * Returns true at the first page whose isLoading flag is set, and false when no page has it
     * set or pages is empty.
     */
    public boolean anyChildSelected() {
        List<Fragment> fragments = pages;
        for (Fragment fragment : fragments) {
            AllFileV2Frament currentFragment = (AllFileV2Frament) fragment;
            if (currentFragment.isLoading) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFileImported() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showProgressPercent(int percent) {
    }

    @Override
    public void showCopyFiles(List<String> list) {
    }

    @Override
    public void showDelFile() {
    }

    @Override
    public void showMoveFiles(List<String> list) {
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {

    }

    // Builds the tab titles and pages for the current tab type
    public final void setupTabs()  {
        // Only pages is cleared here; tabTitles is appended to as it stands.
        pages.clear();
        // Arguments win over the field. Bundle.getInt gives 0 for a missing key, and type 0
        // matches no branch, which leaves pages empty.
        int type = getArguments() != null ? getArguments().getInt(KEY_TAB_TYPE) : tabType;
        // Titles and pages are added in the same order, so title i labels page i. Type 6 builds
        // exactly this same four-page set.
        if (type == 1) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            pages.add(AllFileV2Frament.newInstance(1));
            pages.add(AllFileV2Frament.newInstance(11));
            pages.add(AllFileV2Frament.newInstance(12));
            pages.add(AllFileV2Frament.newInstance(13));

        } else if (type == 2) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            tabTitles.add(getString(R.string.system_record));
            // Type 2 has five tabs, the fifth being the system-record title.
            pages.add(AllFileV2Frament.newInstance(3));
            pages.add(AllFileV2Frament.newInstance(31));
            pages.add(AllFileV2Frament.newInstance(32));
            pages.add(AllFileV2Frament.newInstance(33));
            pages.add(AllFileV2Frament.newInstance(34));

        } else if (type == 3) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add("Word");
            tabTitles.add("Excel");
            tabTitles.add("PPT");
            tabTitles.add("PDF");
            tabTitles.add("TXT");
            // Type 3 has six tabs, with the "All" title followed by five literal format names.
            pages.add(AllFileV2Frament.newInstance(2));
            pages.add(AllFileV2Frament.newInstance(21));
            pages.add(AllFileV2Frament.newInstance(22));
            pages.add(AllFileV2Frament.newInstance(23));
            pages.add(AllFileV2Frament.newInstance(24));
            pages.add(AllFileV2Frament.newInstance(25));
        } else if (type == 6) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            pages.add(AllFileV2Frament.newInstance(1));
            pages.add(AllFileV2Frament.newInstance(11));
            pages.add(AllFileV2Frament.newInstance(12));
            pages.add(AllFileV2Frament.newInstance(13));
        } else if (type == 8) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));

            // Types 8, 9 and 10 share the same six titles. The page arguments they use include
            // some of those used by types 1 and 2, such as 11 and 31 here.
            pages.add(AllFileV2Frament.newInstance(4));
            pages.add(AllFileV2Frament.newInstance(11));
            pages.add(AllFileV2Frament.newInstance(41));
            pages.add(AllFileV2Frament.newInstance(42));
            pages.add(AllFileV2Frament.newInstance(31));
            pages.add(AllFileV2Frament.newInstance(43));

        } else if (type == 9) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            // The same layout as type 8, with the whole set of page arguments changed.
            pages.add(AllFileV2Frament.newInstance(5));
            pages.add(AllFileV2Frament.newInstance(12));
            pages.add(AllFileV2Frament.newInstance(51));
            pages.add(AllFileV2Frament.newInstance(52));
            pages.add(AllFileV2Frament.newInstance(32));
            pages.add(AllFileV2Frament.newInstance(53));

        } else if (type == 10) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            // The same layout again, and the fifth page takes argument 33 as type 2's fourth page
            // does.
            pages.add(AllFileV2Frament.newInstance(6));
            pages.add(AllFileV2Frament.newInstance(13));
            pages.add(AllFileV2Frament.newInstance(61));
            pages.add(AllFileV2Frament.newInstance(62));

            pages.add(AllFileV2Frament.newInstance(33));
            pages.add(AllFileV2Frament.newInstance(63));

        } else if (type == 13) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));

            // The last two titles are literal strings rather than string resources, unlike the
            // first three.
            tabTitles.add("浏览器");
            tabTitles.add("其它");

            // Type 13 has five pages, with arguments 71 to 75 in tab order.
            pages.add(AllFileV2Frament.newInstance(71));
            pages.add(AllFileV2Frament.newInstance(72));
            pages.add(AllFileV2Frament.newInstance(73));

            pages.add(AllFileV2Frament.newInstance(74));
            pages.add(AllFileV2Frament.newInstance(75));


        }
    }
}
