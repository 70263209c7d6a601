/*
 * An Android screen where the user picks files by category and either sends the chosen paths to a
 * zip confirmation screen or opens a media picker to compress photos or a video. The categories
 * are pictures, videos, audio, documents, three scan-all sources and a local file browser, each in
 * its own fragment inside one frame. All eight fragments are added once in initFragments and
 * afterwards only hidden or shown, with currentFragment marking the visible one, which drives both
 * the select-all toggle and the count label. Selection events arrive through showPsdResult, which
 * keeps selectedPaths in step. The compress buttons go through the presenter's permission check,
 * and picker results return through onActivityResult.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.file.ZipSelectPresenter;


import app.media.PictureSelectorHelper;

import app.util3.AnalyticsHelper;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.data.recover.core.R;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipDocFileFragment;
import cn.misatix.file.manager.ui.fragment.ZipScanFileFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.luck.picture.lib.entity.LocalMedia;

import fileops.contract.PermissionContract;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.List;

import filter.FilterConfig;

/**
 * The activity is its own click listener and the permission view for the presenter, so button
 * clicks and permission outcomes both come back to methods of this class.
 */
public class SelectFileZipV2Activity extends BaseActivity<ZipSelectPresenter> implements PermissionContract.PermissionView, android.view.View.OnClickListener{
    public TextView titleView;
    public TextView selectAllView;
    public ImageView navigationLeftIcon;
    public LinearLayout picCompressLayout;
    public LinearLayout videoCompressLayout;
    public LinearLayout recoverLayout;
    /**
     * Request codes passed to the picker launch and matched again in onActivityResult to decide
     * which compress screen receives the picked paths.
     */
    public static final int REQUEST_PHOTO = 9527;
    public static final int REQUEST_VIDEO = 9528;
    /**
     * Static accessors like this one are what the anonymous radio-group listener in initView uses
     * to reach the activity's fields.
     */
    public static LinearLayout getVideoLayout(SelectFileZipV2Activity activity){return activity.videoCompressLayout;}
    public TextView recoverText;

    public static TextView getSelectAllView(SelectFileZipV2Activity activity){return activity.selectAllView;}
    public LinearLayout loadingLayout;
    //Fragment
    public ImageOrVideoV2Fragment picFragment;
    public static ImageOrVideoV2Fragment getPicFragment(SelectFileZipV2Activity activity){return activity.picFragment;}
    public ImageOrVideoV2Fragment videoFragment;
    public static ImageOrVideoV2Fragment getVideoFragmentOf(SelectFileZipV2Activity activity){return activity.videoFragment;}
    public ZipScanFileFragment audioFragment;
    public static ZipScanFileFragment getAudioFragment(SelectFileZipV2Activity activity){return activity.audioFragment;}
    public ZipDocFileFragment docFragment;
    public static ZipDocFileFragment getDocFragment(SelectFileZipV2Activity activity){return activity.docFragment;}
    public static ZipScanAllFileFragment getWxFragment(SelectFileZipV2Activity activity){return activity.wxFragment;}
    public ZipScanAllFileFragment wxFragment;
    public ZipScanAllFileFragment qqFragment;
    public static ZipScanAllFileFragment getQqFragment(SelectFileZipV2Activity activity){return activity.qqFragment;}
    public ZipScanAllFileFragment baiduFragment;
    public static ZipScanAllFileFragment getBaiduFragment(SelectFileZipV2Activity activity){return activity.baiduFragment;}
    public FileManagerFragment localFragment;
    public static FileManagerFragment getLocalFragment(SelectFileZipV2Activity activity){return activity.localFragment;}
    /**
     * The fragment now shown; syncAllSelected and updateSelectCount compare it by identity with
     * each fragment field, and it must be non-null before switchFragment runs, which initFragments
     * ensures by setting it to picFragment.
     */
    public BaseFragment currentFragment;
    public RadioGroup fileTypeGroup;
    public static LinearLayout getPicLayout(SelectFileZipV2Activity activity){return activity.picCompressLayout;}
    public RadioButton picRadio;
    public RadioButton videoRadio;
    public RadioButton audioRadio;
    public RadioButton docRadio;
    public TextView selectCountView;
    public FrameLayout contentFrame;
    public TextView selectCountTip;
    /**
     * Paths reported through showPsdResult, across all categories; add checks contains first, so a
     * path appears at most once, and this list, not any fragment's own list, is what the recover
     * button sends on.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Select-all state for the visible fragment only; each tab switch resets it from that
     * fragment's own state, so the next tap on the select-all label flips from the right value.
     */
    public boolean allSelected= false;
    public static void refreshSelectCount(SelectFileZipV2Activity activity){activity.updateSelectCount();}
    public static void showFragment(SelectFileZipV2Activity activity, BaseFragment fragment){activity.switchFragment(fragment);}

    /**
     * Pushes allSelected into whichever fragment is current and no other; localFragment has no
     * branch here, so toggling while it is shown changes nothing, matching the select-all label
     * being hidden on that tab.
     */
    public final void syncAllSelected() {
        if (currentFragment == picFragment) picFragment.setEditMode(allSelected);
        if (currentFragment == videoFragment) videoFragment.setEditMode(allSelected);
        if (currentFragment == audioFragment) audioFragment.setSelectMode(allSelected);
        if (currentFragment == docFragment) docFragment.setEditMode(allSelected);
        if (currentFragment == wxFragment) wxFragment.selectAll(allSelected);
        if (currentFragment == qqFragment) qqFragment.selectAll(allSelected);
        if (currentFragment == baiduFragment) baiduFragment.selectAll(allSelected);
    }

    /**
     * Hides the previous fragment and shows the new one, then refreshes the count so the label
     * reflects the newly visible fragment; commitAllowingStateLoss avoids an exception if this
     * runs after the activity state was saved.
     */
    public final void switchFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment).show(fragment).commitAllowingStateLoss();
        currentFragment = fragment;
        updateSelectCount();
    }

    public final void initFragments() {
        // Pictures and videos share one fragment class and differ only in the first argument
        // passed here (10 for pictures, 9 for videos).
        picFragment = ImageOrVideoV2Fragment.newInstance(10, 101);
        videoFragment = ImageOrVideoV2Fragment.newInstance(9, 101);
        audioFragment = ZipScanFileFragment.newInstance(3, "");
        docFragment = ZipDocFileFragment.newInstance();
        wxFragment = ZipScanAllFileFragment.newInstance(FilterConfig.of("wx_file", "scan_all"), "wx_file", "clear_all");
        qqFragment = ZipScanAllFileFragment.newInstance(FilterConfig.of("qq_file", "scan_all"), "qq_file", "clear_all");
        baiduFragment = ZipScanAllFileFragment.newInstance(FilterConfig.of("baidu_file", "scan_all"), "baidu_file", "clear_all");
        localFragment = FileManagerFragment.newInstance();

        // Every fragment is added in one transaction and only picFragment is left visible; since
        // none is ever removed later, each keeps its list and selection while hidden, and tab
        // switches only toggle visibility.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction
                .add(R.id.framelayout, videoFragment).hide(videoFragment)
                .add(R.id.framelayout, audioFragment).hide(audioFragment)
                .add(R.id.framelayout, docFragment).hide(docFragment)
                .add(R.id.framelayout, wxFragment).hide(wxFragment)
                .add(R.id.framelayout, qqFragment).hide(qqFragment)
                .add(R.id.framelayout, baiduFragment).hide(baiduFragment)
                .add(R.id.framelayout, localFragment).hide(localFragment)
                .add(R.id.framelayout, picFragment).show(picFragment)
                .commit();
        currentFragment = picFragment;

        // commit is asynchronous, so the picture fragment may not be attached yet when this method
        // returns; the 200 ms post on an already bound view gives the transaction time to run
        // before setSelectAll is called on it.
        selectCountTip.postDelayed(() -> {
            getPicFragment(this).setSelectAll(true);
        }, 200);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Writes the size of the current fragment's selection list into selectCountView; for example
     * three files ticked in the wx fragment shows "3". The document fragment reads
     * getSelectedFilePaths instead of getSelectedPaths, and if currentFragment matches no field
     * the label is left unchanged.
     */
    public final void updateSelectCount() {
        if (currentFragment == picFragment) {
            selectCountView.setText(""+picFragment.getSelectedPaths().size());
        }
        if (currentFragment == videoFragment) {
            selectCountView.setText(""+videoFragment.getSelectedPaths().size());
        }

        if (currentFragment == audioFragment) {
            selectCountView.setText(""+audioFragment.getSelectedPaths().size());
        }

        if (currentFragment == docFragment) {
            selectCountView.setText(""+docFragment.getSelectedFilePaths().size());
        }
        if (currentFragment == wxFragment) {
            selectCountView.setText(""+wxFragment.getSelectedPaths().size());
        }
        if (currentFragment == qqFragment) {
            selectCountView.setText(""+qqFragment.getSelectedPaths().size());
        }
        if (currentFragment == baiduFragment) {
            selectCountView.setText(""+baiduFragment.getSelectedPaths().size());
        }
        if (currentFragment == localFragment) {
            selectCountView.setText(""+localFragment.getSelectedPaths().size());
        }
    }

    /**
     * Sets up the status bar with dark icons, then binds the views; initFragments later posts on
     * selectCountTip, so it depends on initView having already run.
     */
    @Override
    public void setupWindow() {
        StatusBarUtil.init(this);
        setLightStatusBar(true);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file_unzip_v2;
    }

    @Override
    public void initEventAndData() {
        initFragments();
    }

    /**
     * Looks up every widget by id and wires the five clickable ones to onClick; the radio group
     * listener below handles category switches.
     */
    public final void initView(){
        navigationLeftIcon = this.findViewById(R.id.iv_navigation_bar_left);
        titleView = this.findViewById(R.id.tv_navigation_bar_center);
        selectAllView = this.findViewById(R.id.tv_allselec);
        picCompressLayout = this.findViewById(R.id.ll_compress_pic);
        videoCompressLayout = this.findViewById(R.id.ll_compress_video);
        picRadio = this.findViewById(R.id.rb_pic);
        videoRadio = this.findViewById(R.id.rb_video);
        audioRadio = this.findViewById(R.id.rb_audio);
        docRadio = this.findViewById(R.id.rb_doc);
        contentFrame = this.findViewById(R.id.framelayout);
        selectCountView = this.findViewById(R.id.tv_select_num);
        recoverLayout = this.findViewById(R.id.ll_recover);
        recoverText = this.findViewById(R.id.tv_recover);
        selectCountTip = this.findViewById(R.id.tv_selec_num);
        fileTypeGroup = this.findViewById(R.id.rg_file_type);
        loadingLayout = this.findViewById(R.id.ll_loading);

        navigationLeftIcon.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        picCompressLayout.setOnClickListener(this);
        videoCompressLayout.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);

        // Each branch shows the picture compress bar only on the picture tab and the video
        // compress bar only on the video tab, swaps the visible fragment, then sets the select-all
        // label and allSelected from that fragment's state so both agree.
        fileTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pic) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    showFragment(SelectFileZipV2Activity.this, getPicFragment(SelectFileZipV2Activity.this));
                    // The picture and video tabs call setSelectAll(true) every time they are
                    // chosen, before reading isEditMode for the label; the audio and document tabs
                    // only read their current state.
                    getPicFragment(SelectFileZipV2Activity.this).setSelectAll(true);
                    getSelectAllView(SelectFileZipV2Activity.this).setText(getPicFragment(SelectFileZipV2Activity.this).isEditMode()?"全不选":"全选");
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    allSelected = getPicFragment(SelectFileZipV2Activity.this).isEditMode();
                } else if (checkedId == R.id.rb_video) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    showFragment(SelectFileZipV2Activity.this, getVideoFragmentOf(SelectFileZipV2Activity.this));
                    getVideoFragmentOf(SelectFileZipV2Activity.this).setSelectAll(true);
                    getSelectAllView(SelectFileZipV2Activity.this).setText(getVideoFragmentOf(SelectFileZipV2Activity.this).isEditMode()?"全不选":"全选");
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    allSelected = getVideoFragmentOf(SelectFileZipV2Activity.this).isEditMode();
                } else if (checkedId == R.id.rb_audio) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    showFragment(SelectFileZipV2Activity.this, getAudioFragment(SelectFileZipV2Activity.this));

                    getSelectAllView(SelectFileZipV2Activity.this).setText(getAudioFragment(SelectFileZipV2Activity.this).isSelectMode()?"全不选":"全选");
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    allSelected = getAudioFragment(SelectFileZipV2Activity.this).isSelectMode();
                } else if (checkedId == R.id.rb_doc) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    showFragment(SelectFileZipV2Activity.this, getDocFragment(SelectFileZipV2Activity.this));

                    getSelectAllView(SelectFileZipV2Activity.this).setText(getDocFragment(SelectFileZipV2Activity.this).isEditMode()?"全不选":"全选");
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    allSelected = getDocFragment(SelectFileZipV2Activity.this).isEditMode();
                } else if (checkedId == R.id.rb_wx) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    showFragment(SelectFileZipV2Activity.this, getWxFragment(SelectFileZipV2Activity.this));
                    // The three scan-all tabs base the label on hasSelectedFiles, so the label
                    // reads "全不选" as soon as any file in that source is selected, not only when
                    // all are.
                    getSelectAllView(SelectFileZipV2Activity.this).setText(getWxFragment(SelectFileZipV2Activity.this).hasSelectedFiles()?"全不选":"全选");
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    allSelected = getWxFragment(SelectFileZipV2Activity.this).hasSelectedFiles();
                } else if (checkedId == R.id.rb_qq) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    showFragment(SelectFileZipV2Activity.this, getQqFragment(SelectFileZipV2Activity.this));
                    getSelectAllView(SelectFileZipV2Activity.this).setText(getQqFragment(SelectFileZipV2Activity.this).hasSelectedFiles()?"全不选":"全选");
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    allSelected = getQqFragment(SelectFileZipV2Activity.this).hasSelectedFiles();
                } else if (checkedId == R.id.rb_baidu) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    showFragment(SelectFileZipV2Activity.this, getBaiduFragment(SelectFileZipV2Activity.this));
                    getSelectAllView(SelectFileZipV2Activity.this).setText(getBaiduFragment(SelectFileZipV2Activity.this).hasSelectedFiles()?"全不选":"全选");
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.VISIBLE);
                    allSelected = getBaiduFragment(SelectFileZipV2Activity.this).hasSelectedFiles();
                } else if (checkedId == R.id.rb_bendi) {
                    getPicLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    getVideoLayout(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    // The local browser tab hides the select-all label and clears allSelected,
                    // since syncAllSelected has no branch for this fragment.
                    showFragment(SelectFileZipV2Activity.this, getLocalFragment(SelectFileZipV2Activity.this));
                    getSelectAllView(SelectFileZipV2Activity.this).setVisibility(View.GONE);
                    allSelected = false;
                }
            }
        });
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists yet, so a repeated inject call keeps the
        // existing instance.
        if(presenter == null){
            presenter = new ZipSelectPresenter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing result data and request codes other than the two picker codes
        // all end here or at the empty-list check below, leaving selectMediaList null or empty.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        List<LocalMedia> selectMediaList = null;
        if (requestCode == REQUEST_PHOTO || requestCode == REQUEST_VIDEO) {
            selectMediaList = PictureSelector.obtainSelectorList(data);
        }
        if (selectMediaList == null || selectMediaList.isEmpty()) return;
        ArrayList<String> local_media_path = new ArrayList<>();
        for (LocalMedia media : selectMediaList) {
            // getRealPath is taken for each picked item, giving one path per entry in the same
            // order the picker returned them.
            local_media_path.add(media.getRealPath());
        }
        Bundle mBundle = new Bundle();
        switch (requestCode) {
            case REQUEST_PHOTO:
                // Photos go all together in a bundle under a fixed key, since the picker allows up
                // to 20 images in one pick.
                mBundle.putStringArrayList("BITCH_PHOTO_INFO",local_media_path);
                startActivity(AiMultiCompressActivity.class,mBundle);
                break;
            case REQUEST_VIDEO:
                // Only the first path is used for video; the video picker is launched with a limit
                // of 1, so the list holds a single entry.
                startActivity(VideoCompressActivity.class,VideoCompressActivity.buildArguments(local_media_path.get(0)));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        if (id1 == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id1 == R.id.tv_allselec) {
            // Flips the flag, updates the label to match, then applies the new state to the
            // visible fragment only; the other fragments keep their own selection.
            allSelected = !allSelected;
            if (allSelected)
                selectAllView.setText("全不选");
            else selectAllView.setText("全选");
            syncAllSelected();
        } else if (id1 == R.id.ll_compress_pic) {
            // The picker does not open here; it opens from showRegisteReadWritePermissionSucc,
            // which branches on this same view id, so the view is passed along to carry which
            // button was pressed.
            presenter.checkPermissionThenShow(v);
            AnalyticsHelper.trackEvent(this, "Um_Event_SelectFile_PhotoZip");
        } else if (id1 == R.id.ll_compress_video) {
            presenter.checkPermissionThenShow(v);
            AnalyticsHelper.trackEvent(this, "Um_Event_SelectFile_VideoZip");
        } else if (id1 == R.id.ll_recover) {

            // An empty selectedPaths list stops the flow with a toast, so the confirmation screen
            // always receives at least one path.
            if (selectedPaths.size()==0){
                showToast("请先选择文件");
                return;
            }
            startActivity(ComfirZipActivity.class, ComfirZipActivity.buildZipArguments(selectedPaths));
        }
    }


    /**
     * Adds the path when iselect is true and removes it otherwise, with contains checks so a
     * repeated select or a deselect of an unknown path leaves the list unchanged.
     */
    @Override
    public void showPsdResult(String path,boolean iselect) {
        if (iselect){
            if (!selectedPaths.contains(path)){
                selectedPaths.add(path);
            }
        }else {
            if (selectedPaths.contains(path)){
                selectedPaths.remove(path);
            }
        }
        // Let the current fragment update its own selection before reading its count
        selectCountTip.postDelayed(() -> {
            refreshSelectCount(SelectFileZipV2Activity.this);
        }, 500);
        // The total counts every category together; for example selecting a second file after one
        // is already chosen shows "(2)" here, even if the visible fragment has only one of them.
        selectCountTip.setText("("+selectedPaths.size()+")");
    }

    /**
     * A denied permission gets no response here, so the tap simply leaves the picker closed.
     */
    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // The pressed view's id picks the picker: the picture button allows up to 20 JPEG or PNG
        // images, the video button a single video, each with the request code later matched in
        // onActivityResult.
        int id = view.getId();
        if (id == R.id.ll_compress_pic) {
            PictureSelectorHelper.launchImagePicker(this, REQUEST_PHOTO, 20, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
        } else if (id == R.id.ll_compress_video) {
            PictureSelectorHelper.launchVideoPicker(this, REQUEST_VIDEO, 1);
        }
    }
}
