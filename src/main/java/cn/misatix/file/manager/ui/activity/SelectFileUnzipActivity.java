/*
 * Hosts a file-selection screen: eight fragments share one container, and a radio group of file
 * types decides which one is visible. initData binds the views and listeners through initView.
 * initEventAndData then builds the fragments with initFragments, so initView must run first.
 * currentFragment records the visible fragment, and the counter, select-all, sort and search
 * actions are all routed to it by identity. Paths reported through showPasswordState build up in
 * selectedPaths, which the recover button hands to the zip confirmation screen. The picture and
 * video compress buttons first request read/write permission through the presenter, then open a
 * media picker whose result onActivityResult forwards to a compression activity.
 */
package cn.misatix.file.manager.ui.activity;

import app.config.AppConfig;

import search.FileSearchHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.util3.StatusBarUtil;
import app.util3.AnalyticsHelper;
import app.archive2.ViewAnimUtils;
import app.callback.PermissionRequestContract;
import app.filepicker.UnzipPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipDocFileFragment;
import cn.misatix.file.manager.ui.fragment.ZipScanFileFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.luck.picture.lib.entity.LocalMedia;


import app.timefilter.FilterItem;

import app.media.PictureSelectorHelper;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;

public class SelectFileUnzipActivity extends BaseActivity<UnzipPresenter> implements PermissionRequestContract.PermissionRequestView, View.OnClickListener {

    /**
     * Request codes for the two media pickers. onActivityResult tells them apart by these values,
     * so they must stay distinct.
     */
    public static final int REQUEST_PICK_PHOTO = 9527;
    public static final int REQUEST_PICK_VIDEO = 9528;

    /**
     * Shows the visible fragment's own selection count, while selectCountText shows the size of
     * selectedPaths in parentheses.
     */
    public TextView selectNumText;
    public ImageView backIcon;
    public RadioButton picRadio;
    public RadioButton videoRadio;
    public RadioButton docRadio;
    public TextView titleText;
    public TextView selectAllText;
    public LinearLayout bdMenuLayout;
    public LinearLayout compressPicLayout;
    public LinearLayout compressVideoLayout;
    public FrameLayout fragmentContainer;
    /**
     * Image and video tabs use the same fragment class and differ only in the arguments given to
     * newInstance in initFragments.
     */
    public ImageOrVideoV2Fragment imageFragment;
    public ImageOrVideoV2Fragment videoFragment;
    public LinearLayout recoverLayout;
    public TextView recoverText;
    public TextView selectCountText;
    public HorizontalScrollView typesScroll;
    public RadioGroup fileTypeGroup;
    public LinearLayout loadingLayout;

    public RadioButton audioRadio;
    public ZipScanFileFragment scanFragment;
    public ZipDocFileFragment docFragment;
    public FileTabListFragment wxFragment;
    public FileTabListFragment qqFragment;
    public FileTabListFragment baiduFragment;
    public FileManagerFragment fileManagerFragment;

    /**
     * Always one of the fragment fields above. Every routing method compares against it with ==,
     * so it must point at the exact instance that was added.
     */
    public BaseFragment currentFragment;

    /**
     * Insertion-ordered and kept free of duplicates by showPasswordState. It is never cleared on a
     * tab switch, so picks from several tabs add up here.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Mirrors the select-all button label. Every tab switch reloads it from the new fragment, and
     * the local-files tab forces it to false.
     */
    public boolean allSelected = false;

    // Keeps the list of selected paths in sync and refreshes both counters
    @Override
    public void showPasswordState(String path, boolean select) {
        // The contains checks keep each path in the list at most once. A repeated select is
        // ignored, and a deselect of an unknown path does nothing.
        if (select) {
            if (!selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        } else {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            }
        }
        // The parenthesized total changes right away. The per-tab number is read from the fragment
        // itself 500 ms later, so for that half second the two counters can disagree.
        selectCountText.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelectCount();
            }
        }, 500L);
        selectCountText.setText("(" + selectedPaths.size() + ")");
    }

    /**
     * At most one branch can match because each field holds a distinct instance. If the visible
     * fragment has no branch, the text is left unchanged. The wx, qq and baidu tabs count
     * getFirstPagePaths and the document tab counts getSelectedFilePaths. For example, three
     * selected images on the image tab show "3".
     */
    public final void updateSelectCount() {
        if (currentFragment == imageFragment) {
            selectNumText.setText(imageFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == videoFragment) {
            selectNumText.setText(videoFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == scanFragment) {
            selectNumText.setText(scanFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == docFragment) {
            selectNumText.setText(docFragment.getSelectedFilePaths().size() + "");
        }
        if (currentFragment == wxFragment) {
            selectNumText.setText(wxFragment.getFirstPagePaths().size() + "");
        }
        if (currentFragment == qqFragment) {
            selectNumText.setText(qqFragment.getFirstPagePaths().size() + "");
        }
        if (currentFragment == baiduFragment) {
            selectNumText.setText(baiduFragment.getFirstPagePaths().size() + "");
        }
        if (currentFragment == fileManagerFragment) {
            selectNumText.setText(fileManagerFragment.getSelectedPaths().size() + "");
        }
    }


    /**
     * Both popups are built on first use and then reused for the life of the activity.
     */
    public FileSearchHelper searchHelper;
    public FilteSortSelectDatepicker sortPicker;


    /**
     * The first call builds the helper with the presenter. Later calls only pass the fragment's
     * current file list again, so a search covers the latest listing. Both paths read
     * fileManagerFragment, so initFragments must already have run.
     */
    public final void openSearch() {
        if (searchHelper == null) {
            searchHelper = new FileSearchHelper(this, fileManagerFragment, presenter, fileManagerFragment.getCurrentFiles());
        } else searchHelper.update(this, fileManagerFragment, fileManagerFragment.getCurrentFiles());
        searchHelper.show();
    }
    /**
     * Filled only when the picker is first built, so repeated opens do not add duplicate entries.
     */
    public List<FilterItem> sortOptions = new ArrayList<>();

    public final void showSortPicker() {
        if (sortPicker == null) {

            // Each option carries a label, an initial checked flag and an id that onSortSelected
            // maps to sortMode. Only the first starts checked, which matches the default sortMode
            // of -1.
            sortOptions.add(new FilterItem("\u667a\u80fd\u6392\u5e8f", true, 2023001));
            sortOptions.add(new FilterItem("\u4ece\u5927\u5230\u5c0f", false, 2023002));
            sortOptions.add(new FilterItem("\u4ece\u5c0f\u5230\u5927", false, 2023003));
            sortOptions.add(new FilterItem("\u4ece\u65b0\u5230\u65e7", false, 2023004));
            sortOptions.add(new FilterItem("\u4ece\u65e7\u5230\u65b0", false, 2023005));

            sortPicker = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSortSelectListener() {
                @Override
                public void onSortSelected(FilterItem option, int index) {
                    // Maps option ids to sortMode: 2023002 to 0, 2023003 to 1, 2023004 to 2,
                    // 2023005 to 3 and 2023001 to -1. An id not listed keeps the previous mode,
                    // yet applySortMode still runs. For example, picking the fourth option sets
                    // sortMode to 2, which reaches fileManagerFragment if it is visible.
                    switch (option.getId()) {
                        case 2023002:
                            sortMode = 0;
                            break;
                        case 2023003:
                            sortMode = 1;
                            break;
                        case 2023004:
                            sortMode = 2;
                            break;
                        case 2023005:
                            //从旧到新
                            sortMode = 3;
                            break;
                        case 2023001:
                            sortMode = -1;
                            break;
                    }
                    applySortMode();

                }

                @Override
                public void dismiss() {

                }
            });

            sortPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });


        }

        // Gravity is set on every call. The branch below acts as a toggle, so a second tap on the
        // sort icon closes an open picker.
        sortPicker.setPopupGravity(Gravity.BOTTOM);

        if (sortPicker.isShowing()) {
            sortPicker.dismiss();
        } else {
            sortPicker.setAlignBackground(true);

            sortPicker.setOutSideTouchable(false);
            // A color of 0 is fully transparent, so no dimming layer is drawn behind the popup.
            sortPicker.setBackgroundColor(0);
            // Anchored to bdMenuLayout, which only the local-files tab makes visible.
            sortPicker.showPopupWindow(bdMenuLayout);
        }
    }


    /**
     * Adds all eight fragments in one transaction with only the image tab shown, and sets
     * currentFragment to match. selectCountText must already be bound, so initView has to run
     * first.
     */
    public final void initFragments() {
        imageFragment = ImageOrVideoV2Fragment.newInstance(10, 101);
        videoFragment = ImageOrVideoV2Fragment.newInstance(9, 101);
        scanFragment = ZipScanFileFragment.newInstance(3, "");
        docFragment = ZipDocFileFragment.newInstance();
        wxFragment = FileTabListFragment.newInstance(8);
        qqFragment = FileTabListFragment.newInstance(9);
        baiduFragment = FileTabListFragment.newInstance(10);
        fileManagerFragment = FileManagerFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.framelayout, videoFragment).hide(videoFragment);
        transaction.add(R.id.framelayout, scanFragment).hide(scanFragment);
        transaction.add(R.id.framelayout, docFragment).hide(docFragment);
        transaction.add(R.id.framelayout, wxFragment).hide(wxFragment);
        transaction.add(R.id.framelayout, qqFragment).hide(qqFragment);
        transaction.add(R.id.framelayout, baiduFragment).hide(baiduFragment);
        transaction.add(R.id.framelayout, fileManagerFragment).hide(fileManagerFragment);
        // Added last and left as the only shown fragment, so the screen opens on the picture tab.
        transaction.add(R.id.framelayout, imageFragment).show(imageFragment);
        transaction.commit();
        currentFragment = imageFragment;
        // commit() is asynchronous, so setting the select state right away could reach the
        // fragment before the transaction has run. The call is deferred 200 ms instead.
        selectCountText.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageFragment.setAllSelectState(true);
            }
        }, 200L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file_unzip;
    }

    @Override
    public void initData() {
        // Sets up the status bar before any views are looked up.
        StatusBarUtil.setup(this);
        setStatusBarLight(true);
        initView();
    }

    /**
     * Binds every view and wires clicks to onClick. Tab changes go to the radio-group listener
     * below.
     */
    public final void initView() {
        backIcon = findViewById(R.id.iv_navigation_bar_left);
        titleText = findViewById(R.id.tv_navigation_bar_center);
        selectAllText = findViewById(R.id.tv_allselec);
        bdMenuLayout = findViewById(R.id.ll_bd_menu);
        compressPicLayout = findViewById(R.id.ll_compress_pic);
        compressVideoLayout = findViewById(R.id.ll_compress_video);
        picRadio = findViewById(R.id.rb_pic);
        videoRadio = findViewById(R.id.rb_video);
        audioRadio = findViewById(R.id.rb_audio);
        docRadio = findViewById(R.id.rb_doc);
        fragmentContainer = findViewById(R.id.framelayout);
        selectNumText = findViewById(R.id.tv_select_num);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        selectCountText = findViewById(R.id.tv_selec_num);
        typesScroll = findViewById(R.id.hs_types);
        fileTypeGroup = findViewById(R.id.rg_file_type);
        loadingLayout = findViewById(R.id.ll_loading);
        backIcon.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        compressPicLayout.setOnClickListener(this);
        compressVideoLayout.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_sort).setOnClickListener(this);
        // Each branch shows the compress button that fits the tab, switches the fragment and
        // resets the select-all label and allSelected from that fragment's state. It then shows or
        // hides the loading overlay according to what that fragment reports.
        fileTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scrolls the horizontal strip so the checked type button comes into view.
                ViewAnimUtils.scrollToView(typesScroll, findViewById(checkedId));
                if (checkedId == R.id.rb_pic) {
                    compressPicLayout.setVisibility(View.VISIBLE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(imageFragment);
                    // setAllSelectState(true) runs on every visit to this tab, before isEditMode
                    // is read for the label.
                    imageFragment.setAllSelectState(true);
                    // One of the same two fixed labels that onClick toggles between, picked here
                    // from the fragment's current state.
                    selectAllText.setText(imageFragment.isEditMode() ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
                    selectAllText.setVisibility(View.VISIBLE);
                    bdMenuLayout.setVisibility(View.GONE);
                    allSelected = imageFragment.isEditMode();
                    if (imageFragment.loading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_video) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.VISIBLE);
                    switchFragment(videoFragment);
                    videoFragment.setAllSelectState(true);
                    selectAllText.setText(videoFragment.isEditMode() ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
                    selectAllText.setVisibility(View.VISIBLE);
                    bdMenuLayout.setVisibility(View.GONE);
                    allSelected = videoFragment.isEditMode();
                    if (videoFragment.loading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_audio) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    // This tab reads its state through isSelectAll and setSelectAll rather than
                    // edit mode.
                    switchFragment(scanFragment);
                    selectAllText.setText(scanFragment.isSelectAll() ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
                    selectAllText.setVisibility(View.VISIBLE);
                    bdMenuLayout.setVisibility(View.GONE);
                    allSelected = scanFragment.isSelectAll();
                    if (scanFragment.loading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_doc) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(docFragment);
                    selectAllText.setText(docFragment.isEditMode() ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
                    selectAllText.setVisibility(View.VISIBLE);
                    bdMenuLayout.setVisibility(View.GONE);
                    allSelected = docFragment.isEditMode();
                    // Unlike the picture, video and scan tabs, this branch decides the overlay
                    // with hasSelectedItems rather than a loading flag.
                    if (docFragment.hasSelectedItems()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_wx) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(wxFragment);
                    selectAllText.setText(wxFragment.isAllSelected() ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
                    selectAllText.setVisibility(View.VISIBLE);
                    bdMenuLayout.setVisibility(View.GONE);
                    allSelected = wxFragment.isAllSelected();
                    // The three tab-list branches decide the overlay with anyChildSelected.
                    if (wxFragment.anyChildSelected()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_qq) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(qqFragment);
                    selectAllText.setText(qqFragment.isAllSelected() ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
                    selectAllText.setVisibility(View.VISIBLE);
                    bdMenuLayout.setVisibility(View.GONE);
                    allSelected = qqFragment.isAllSelected();
                    if (qqFragment.anyChildSelected()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_baidu) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(baiduFragment);
                    selectAllText.setText(baiduFragment.isAllSelected() ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
                    selectAllText.setVisibility(View.VISIBLE);
                    bdMenuLayout.setVisibility(View.GONE);
                    allSelected = baiduFragment.isAllSelected();
                    if (baiduFragment.anyChildSelected()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_bendi) {
                    // The local-files tab has no select-all button and no loading state. It shows
                    // bdMenuLayout instead and always clears allSelected, which keeps
                    // syncSelectAll, with no branch for this fragment, consistent.
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    switchFragment(fileManagerFragment);
                    selectAllText.setVisibility(View.GONE);
                    bdMenuLayout.setVisibility(View.VISIBLE);
                    allSelected = false;
                    hideLoading();
                }
            }
        });
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so repeated injection keeps the same
        // instance.
        if (presenter == null) {
            presenter = new UnzipPresenter();
        }
    }


    public final void switchFragment(BaseFragment target) {
        // commitAllowingStateLoss lets a tab switch go through even after the activity state has
        // been saved. Only the previous and the target fragment change visibility.
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(target)
                .commitAllowingStateLoss();
        currentFragment = target;
        // update count
        updateSelectCount();
    }

    @Override
    public void initEventAndData() {
        // Analytics here is sent only for non-VIP users.
        initFragments();
        if (!AppConfig.isVip()) {
            AnalyticsHelper.onEvent(this, "Zhtj_Compress_SelectFileView");
        }
    }

    /**
     * Pushes allSelected into whichever fragment is visible, each through its own setter. Nothing
     * happens on the local-files tab, where the select-all button is hidden.
     */
    public final void syncSelectAll() {
        if (currentFragment == imageFragment) imageFragment.setEditMode(allSelected);
        if (currentFragment == videoFragment) videoFragment.setEditMode(allSelected);
        if (currentFragment == scanFragment) scanFragment.setSelectAll(allSelected);
        if (currentFragment == docFragment) docFragment.setEditMode(allSelected);
        if (currentFragment == wxFragment) wxFragment.setAllSelectedForChildren(allSelected);
        if (currentFragment == qqFragment) qqFragment.setAllSelectedForChildren(allSelected);
        if (currentFragment == baiduFragment) baiduFragment.setAllSelectedForChildren(allSelected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, a null intent, unknown request codes and
        // empty selections all return here without starting anything.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        // Stays null for any other request code, so the emptiness check below returns early.
        List<LocalMedia> mediaList = null;
        if (requestCode == REQUEST_PICK_PHOTO || requestCode == REQUEST_PICK_VIDEO) {
            mediaList = PictureSelector.obtainSelectorList(data);
        }
        if (mediaList == null || mediaList.isEmpty()) return;
        // Real paths are collected in the order the picker returned them.
        ArrayList<String> list = new ArrayList<>();
        for (LocalMedia localMedia : mediaList) {
            list.add(localMedia.getRealPath());
        }
        Bundle bundle = new Bundle();
        switch (requestCode) {
            // The photo branch forwards every picked path in a bundle. The video branch uses only
            // the first one.
            case REQUEST_PICK_PHOTO:
                bundle.putStringArrayList("BITCH_PHOTO_INFO", list);
                startActivity(AiMultiCompressActivity.class, bundle);
                AnalyticsHelper.onEventValue(this, "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "\u538b\u7f29\u5217\u8868-\u56fe\u7247\u538b\u7f29");
                break;
            case REQUEST_PICK_VIDEO:
                startActivity(VideoCompressActivity.class, VideoCompressActivity.buildArguments(list.get(0)));
                AnalyticsHelper.onEventValue(this, "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "\u538b\u7f29\u5217\u8868-\u89c6\u9891\u538b\u7f29");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids that are not listed are ignored.
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        }else if (id == R.id.tv_allselec) {
            // Flips the flag, updates the label to match and then applies the new state to the
            // visible fragment. Tapping twice returns both the label and the fragment to where
            // they started.
            allSelected = !allSelected;
            if (allSelected) {
                selectAllText.setText("\u5168\u4e0d\u9009");
            } else {
                selectAllText.setText("\u5168\u9009");
            }
            syncSelectAll();
        } else if (id == R.id.ll_compress_pic) {
            // The clicked view goes along with the permission request, so the success callback can
            // tell from its id which picker to open.
            presenter.requestReadWritePermission(v);
            AnalyticsHelper.onEventValue(this, "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "\u9009\u62e9\u6587\u4ef6-\u56fe\u7247\u538b\u7f29");
        } else if (id == R.id.ll_compress_video) {
            presenter.requestReadWritePermission(v);
            AnalyticsHelper.onEventValue(this, "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "\u9009\u62e9\u6587\u4ef6-\u89c6\u9891\u538b\u7f29");
        } else if (id == R.id.ll_recover) {
            // 开始压缩
            if (selectedPaths.size() == 0) {
                // An empty selection only shows a toast, and no confirmation screen opens.
                showToast("\u8bf7\u5148\u9009\u62e9\u6587\u4ef6");
                return;
            }
            // Passes selectedPaths, the total across all tabs, not just the visible fragment's
            // count.
            startActivity(ComfirZipActivity.class, ComfirZipActivity.getArguments(selectedPaths));
        } else if (id == R.id.iv_sort) {
            showSortPicker();
        } else if (id == R.id.iv_search) {
            openSearch();
        }
    }

    /**
     * -1 matches the option that starts checked. The value persists between picks of the sort
     * picker.
     */
    public int sortMode = -1;
    public final void applySortMode() {
        // Only the local-files fragment receives the mode. It is not reapplied by switchFragment,
        // so a choice made while another tab is visible has no effect on its own.
        if (currentFragment == fileManagerFragment) {
            fileManagerFragment.setSortMode(sortMode);
        }
    }


    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Chooses the picker from the id of the clicked button. The image picker gets its request
        // code, 20 and the JPEG and PNG MIME types. The video picker gets its code and 1.
        if (view.getId() == R.id.ll_compress_pic) {
            PictureSelectorHelper.launchImagePicker(this, REQUEST_PICK_PHOTO, 20, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
        } else if (view.getId() == R.id.ll_compress_video) {
            PictureSelectorHelper.launchVideoPicker(this, REQUEST_PICK_VIDEO, 1);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    /**
     * The loading overlay is driven only by visibility, through this method and showLoading.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }


    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the select-all label state, which matches the visible fragment as of the last tab
     * switch or toggle.
     */
    public boolean isAllSelected() {
        return allSelected;
    }
}
