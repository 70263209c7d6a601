/*
 * Home screen fragment that shows device storage usage, an optional survey row, an ad banner and a
 * grid of file entry points. Entry clicks go to the PageNavigator presenter, and the read/write
 * permission callbacks route the clicked view on to dispatchViewClick. On scoped storage most
 * entries also need a persisted URI grant: pendingView holds the clicked entry while the grant
 * screen is open, and onActivityResult replays it. Image and video picks for compression also
 * return through onActivityResult and are forwarded as file paths. Banner ads are kept in adList
 * in the same order as the banner images, so a banner position maps directly to its ad.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import app.config.ActivityNavigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util3.DeviceInfo;
import app.util3.AnalyticsHelper;
import app.util3.AndroidVersion;
import app.util3.DocumentFileResolver;
import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.zip.filelist.PageNavigator;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.my.activity.BuyComboV1Activity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.guide.FunctionVIPGuideActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.misatix.data.recover.core.mvp.reccover.all.SelectFileNewActivity;
import cn.misatix.file.manager.ui.activity.FileListActivity;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.misatix.file.manager.ui.fragment.NearestFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.WebviewActivity;

import dialog.PermissionDialog;

import app.media.PictureSelectorHelper;

import com.luck.picture.lib.basic.PictureSelector;

import app.home.PermissionHost;

import app.recover2.RecoverListNavigator;

import filter.FilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Fragment：存储空间概览、功能入口与轮播图
 */
public class MainPageV2Fragment extends BaseFragment<PageNavigator> implements PermissionHost.PermissionCallback {

    @BindView(R.id.progress_zoom)
    public ProgressBar progressZoom;
    @BindView(R.id.ll_container_zip)
    public LinearLayout ll_container_zip;
    @BindView(R.id.fv_coupon_xf)
    public ImageView fv_coupon_xf;
    @BindView(R.id.banner)
    public Banner banner;
    @BindView(R.id.tv_sdk_zoom)
    public TextView tvSdkZoom;
    @BindView(R.id.ll_survey)
    public LinearLayout ll_survey;
    @BindView(R.id.tv_survey_title)
    public TextView tv_survey_title;


    /**
     * Built lazily on the first call to requestStorageAndClick and reused afterwards; its listener
     * reads pendingView when a button is pressed, so it always acts on the latest entry.
     */
    public PermissionDialog storagePermissionDialog;
    /**
     * Request code for the URI grant screen; onActivityResult matches it to persist the grant and
     * replay pendingView.
     */
    public static final int REQUEST_CODE_STORAGE_ACCESS = 1001;
    /**
     * Built once; showPermissionDeniedDialog replaces its listener on every call so the retry uses
     * the latest view.
     */
    public BaseHitDialog hitDialog;
    /**
     * The entry view clicked before the URI grant existed; kept across the grant screen so
     * dispatchViewClick can run it afterwards, and stays set until replaced.
     */
    public View pendingView;

    /**
     * Request codes for the image and video pickers; onActivityResult reads selections only for
     * these two codes.
     */
    public static final int REQUEST_CODE_PIC_COMPRESS = 9527;
    public static final int REQUEST_CODE_VIDEO_COMPRESS = 9528;

    /**
     * Mirror of the ads last given to the banner, indexed by banner position in onBannerItemClick.
     */
    public List<GetAdBean> adList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_v2;
    }


    @Override
    public void inject() {
        // Creates the presenter that initEventAndData, onViewClicked and the banner handler call
        // through mPresenter.
        mPresenter = new PageNavigator();
    }

    @Override
    public void refreshUserState() {

    }

    @Override
    public FragmentActivity getViewContext() {
        return getActivity();
    }

    @Override
    public void updataUserInfoView() {

    }

    @Override
    public void refreshUi() {
    }

    @Override
    public void initEventAndData() {
        // Used space is total minus free. Example: total 128,000,000,000 and free 32,000,000,000
        // bytes give the text "32.00GB" and "128.00GB" and a progress of (96/128)*100 = 75. The
        // float division means a total of 0 gives NaN, which the int cast turns into 0.
        long total = AndroidVersion.getTotalStorageBytes();
        long free = AndroidVersion.getAvailableStorageBytes();
        tvSdkZoom.setText(getString(R.string.home_sd_zoom, formatGigabytes(free), formatGigabytes(total)));
        progressZoom.setProgress((int) ((float) (total - free) / total * 100));
        FileFragment parentFragment = (FileFragment) getParentFragment();
        refreshUi();
        // The "home_entrance" preference is the survey row's title; when it is empty the whole row
        // is hidden, so a click on ll_survey can only happen when a title was set.
        Object homeEntrance = ConfigPrefs.getPref("home_entrance", "");
        if (!TextUtils.isEmpty((String) homeEntrance)) {
            tv_survey_title.setText((String) homeEntrance);
        } else {
            ll_survey.setVisibility(View.GONE);
        }
        // Ads requested here arrive in showAdList; initBanner sets up the loader and click
        // listener that those ads rely on.
        mPresenter.loadHomeData();
        initBanner();
        refreshCouponFloatView();
    }

    @OnClick({R.id.banner, R.id.ll_container_zoom, R.id.ll_container_zip, R.id.ll_container_pic,
            R.id.ll_container_video, R.id.ll_container_aduio, R.id.ll_container_document, R.id.ll_container_download,
            R.id.ll_container_wechat, R.id.ll_container_compress, R.id.ll_container_qq, R.id.ll_container_baidu,
            R.id.ll_container_xmly, R.id.ll_container_kuake, R.id.ll_container_wifi, R.id.ll_survey,
            R.id.ll_container_near, R.id.ll_container_import, R.id.ll_container_compress_pic,
            R.id.ll_container_compress_video, R.id.ll_container_xl})
    public void onViewClicked(View view) {
        // Drops a click that comes too soon after the previous one, so one tap can't open a screen
        // twice.
        if (isFastRepeatClick()) {
            return;
        }
        int id = view.getId();
        // These seven entries go through the presenter's entry handler. Import and survey open
        // their screens directly with no permission step, and every other id, the banner included,
        // goes through handleClick.
        if (id == R.id.ll_container_compress || id == R.id.ll_container_compress_video
                || id == R.id.ll_container_compress_pic || id == R.id.ll_container_wifi
                || id == R.id.ll_container_near || id == R.id.ll_container_pic
                || id == R.id.ll_container_video) {
            mPresenter.handleEntryClick(view);
        } else if (id == R.id.ll_container_import) {
            startActivity(ImportActivity.class);
            AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "外部导入");
        } else if (id == R.id.ll_survey) {
            // The survey page URL comes from the "survey_url" preference, with an empty string as
            // the default.
            startActivity(CommonWebviewActivity.class,
                    CommonWebviewActivity.buildArgs((String) ConfigPrefs.getPref("survey_url", ""), "问卷调查"));
        } else {
            mPresenter.handleClick(view);
        }
    }

    /**
     * Runs when read/write permission was refused. The right button dismisses and passes the same
     * view to handleClick again, which retries the permission flow; the left button only
     * dismisses.
     */
    public void showPermissionDeniedDialog(View view) {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(getActivity(), getString(R.string.permission_write_and_read), getString(R.string.cancel), getString(R.string.sure));
        }
        // The dialog can't be dismissed by tapping outside it, so the user must pick one of its
        // two buttons.
        hitDialog.setCanceledOnTouchOutside(false);
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                hitDialog.dismiss();
                mPresenter.handleClick(view);
            }

            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    public final String formatGigabytes(Long bytes) {
        // Uses decimal units (10^9 bytes), not 2^30. Example: 64,000,000,000 bytes gives
        // "64.00GB". String.format uses the default locale, so the decimal mark follows the
        // device's locale.
        double gigabytes = bytes / 1000000000.0;
        return String.format("%.2fGB", gigabytes);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        showPermissionDeniedDialog(view);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Checked in order: either skip flag dispatches at once. Otherwise, on scoped storage,
        // every entry except the five listed below goes through the URI-grant check. Example:
        // ll_container_zip on scoped storage goes to clickWithStorageCheck, while ll_container_pic
        // dispatches directly.
        if (AndroidVersion.shouldSkipUriPermission()) {
            dispatchViewClick(view);
            return;
        }
        if (AppConfig.skipStoragePermissionCheck()) {
            dispatchViewClick(view);
            return;
        }
        // 图片、视频、最近、wifi导入、下载入口不做目录授权检查
        if (AndroidVersion.isScopedStorage() && view.getId() != R.id.ll_container_pic
                && view.getId() != R.id.ll_container_video && view.getId() != R.id.ll_container_near
                && view.getId() != R.id.ll_container_wifi && view.getId() != R.id.ll_container_download) {
            clickWithStorageCheck(view);
        } else {
            dispatchViewClick(view);
        }
    }

    public final void clickWithStorageCheck(View view) {
        // With a grant already held, the entry runs at once. Without one, the view is parked in
        // pendingView so it can run after the grant screen returns or after the dialog is
        // cancelled.
        if (DocumentFileResolver.hasUriPermission(getActivity())) {
            if (view != null) {
                dispatchViewClick(view);
            }
        } else {
            pendingView = view;
            Fragment parentFragment = getParentFragment();
            // The parent FileFragment keeps its own pendingView; resetting it leaves this fragment
            // as the only holder of the entry waiting on the grant.
            if (parentFragment instanceof FileFragment) {
                ((FileFragment) parentFragment).pendingView = null;
            }
            requestStorageAndClick();
        }

    }


    /**
     * 将“需要用户授权才能调用的调用都走这里
     */
    public final void dispatchViewClick(View view) {
        // pendingView can still be null when this is reached from requestStorageAndClick or
        // onActivityResult, so null is ignored.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.banner:
                // The banner id also stands in for the banner's "type 5" ads, which pass the
                // banner view through the presenter; both paths end here in the archive file
                // selector.
                ActivityNavigator.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
                break;
            case R.id.ll_container_compress_video:
                // The request codes passed to the pickers bring the selection back to
                // onActivityResult, which opens the matching compression screen.
                PictureSelectorHelper.launchVideoPicker((BaseActivity) getActivity(), REQUEST_CODE_VIDEO_COMPRESS, 1);
                AnalyticsHelper.track(getActivity(), "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "首页-视频大小压缩");
                break;
            case R.id.ll_container_compress_pic:
                PictureSelectorHelper.launchImagePicker((BaseActivity) getActivity(), REQUEST_CODE_PIC_COMPRESS, 30);
                AnalyticsHelper.track(getActivity(), "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "首页-图片大小压缩");
                break;
            case R.id.ll_container_document: {
                MobclickAgent.onEvent(getActivity(), "home_menu_doc");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "文档");
                // Without scoped storage this entry leaves through RecoverListNavigator and returns, so
                // the ImageOrVideoFileActivity screen below opens only on scoped storage.
                if (!AndroidVersion.isScopedStorage()) {
                    RecoverListNavigator.openDocAllList((BaseActivity) getActivity(), "文档", 1);
                    return;
                }
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(3, false));
                break;
            }
            case R.id.ll_container_xmly:
                startActivity(FileListActivity.class, FileListActivity.createArguments(11, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_xmly");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "喜马拉雅");
                break;
            case R.id.ll_container_download:
                startActivity(FileListActivity.class, FileListActivity.createArguments(4, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_download");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "下载");
                break;
            case R.id.ll_container_zoom:
                startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(false));
                MobclickAgent.onEvent(getActivity(), "home_menu_sd_zoom");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "手机储存");
                break;
            case R.id.ll_container_wifi:
                startActivity(WifiImportActivity.class);
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "wifi导入");
                break;
            case R.id.ll_container_near:
                startActivity(OneFragmentActivity.class, OneFragmentActivity.newArguments("", NearestFragment.getInstance(), R.color.white));
                MobclickAgent.onEvent(getActivity(), "home_menu_nearest");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "最近");
                break;
            case R.id.ll_container_baidu:
                // Each app-folder entry reads its saved filter for its own key ("baidu_file",
                // "wx_file", "qq_file", "kuake_file", "xunlei_file"), with "scan_all" as the
                // default, and passes that key on with "clear_all".
                RecoverListNavigator.openAllRecoverList((BaseActivity) getActivity(), FilterConfig.read("baidu_file", "scan_all"), "百度网盘", 1, "baidu_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_baidupan");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "百度网盘");
                break;
            case R.id.ll_container_pic:
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(5, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_pic");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "图片");
                break;
            case R.id.ll_container_video:
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(6, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_video");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "视频");
                break;
            case R.id.ll_container_compress:
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "去压缩");
                // When AppConfig.isFreeCompressZipAvailable() is true, the guide screen opens with
                // argument 1 instead of the file chooser; the zip entry does the same with
                // argument 2 when isFreeUncompressZipAvailable() is true.
                if (AppConfig.isFreeCompressZipAvailable()) {
                    startActivity(FunctionVIPGuideActivity.class, FunctionVIPGuideActivity.buildArguments(1));
                } else {
                    startActivity(SelectFileUnzipActivity.class);
                }
                break;
            case R.id.ll_container_wechat:
                RecoverListNavigator.openAllRecoverList((BaseActivity) getActivity(), FilterConfig.read("wx_file", "scan_all"), "微信", 1, "wx_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_wx");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "微信");
                break;
            case R.id.ll_container_qq:
                RecoverListNavigator.openAllRecoverList((BaseActivity) getActivity(), FilterConfig.read("qq_file", "scan_all"), "QQ/TIM", 1, "qq_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_qq");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "QQ");
                break;
            case R.id.ll_container_aduio: {
                MobclickAgent.onEvent(getActivity(), "home_menu_audio");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "音频");
                // Same split as the document entry: RecoverListNavigator without scoped storage, the file
                // screen only with it.
                if (!AndroidVersion.isScopedStorage()) {
                    RecoverListNavigator.openAudioAllList((BaseActivity) getActivity(), "音频", 1);
                    return;
                }
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(2, false));
                break;
            }
            case R.id.ll_container_kuake:
                RecoverListNavigator.openAllRecoverList((BaseActivity) getActivity(), FilterConfig.read("kuake_file", "scan_all"), "夸克", 1, "kuake_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_kuake");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "夸克");
                break;
            case R.id.ll_container_xl:
                RecoverListNavigator.openAllRecoverList((BaseActivity) getActivity(), FilterConfig.read("xunlei_file", "scan_all"), "迅雷", 1, "xunlei_file", "clear_all");
                MobclickAgent.onEvent(getActivity(), "home_menu_xl");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "迅雷");
                break;
            case R.id.ll_container_zip:
                MobclickAgent.onEvent(getActivity(), "home_menu_zip");
                AnalyticsHelper.track(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "压缩包");
                if (AppConfig.isFreeUncompressZipAvailable()) {
                    startActivity(FunctionVIPGuideActivity.class, FunctionVIPGuideActivity.buildArguments(2));
                } else {
                    startActivity(SelectFileNewActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling before both the grant branch and the picker branch, so a
        // grant screen that returns no data leaves pendingView unreplayed.
        if (data == null) {
            return;
        }
        // The grant branch does not check resultCode; a non-null URI is taken as the grant. Only
        // the read and write grant bits of the returned flags are kept, because
        // takePersistableUriPermission accepts only those.
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS) {
            Uri uri = data.getData();
            if (uri != null) {
                int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().getContentResolver().takePersistableUriPermission(uri, flags);
                // 此处权限申请成功，继续执行之前点击的入口
                if (pendingView != null) {
                    dispatchViewClick(pendingView);
                }
            }
        }
        // Beyond this point only RESULT_OK picker results are handled; any other request code
        // leaves selectedMedia null and returns at the empty check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        List<LocalMedia> selectedMedia = null;

        if (requestCode == REQUEST_CODE_PIC_COMPRESS || requestCode == REQUEST_CODE_VIDEO_COMPRESS) {
            selectedMedia = PictureSelector.obtainSelectorList(data);
        }

        if (selectedMedia == null || selectedMedia.isEmpty()) {
            return;
        }

        ArrayList<String> selectedMediaFilePaths = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            // getRealPath is collected for each item, keeping the selection order.
            selectedMediaFilePaths.add(media.getRealPath());
        }

        Bundle bundle = new Bundle();
        switch (requestCode) {
            case REQUEST_CODE_PIC_COMPRESS:
                // 批量图片压缩
                bundle.putStringArrayList("BITCH_PHOTO_INFO", selectedMediaFilePaths);
                startActivity(AiMultiCompressActivity.class, bundle);
                break;
            case REQUEST_CODE_VIDEO_COMPRESS:
                // 单个视频压缩
                startActivity(VideoCompressActivity.class, VideoCompressActivity.buildArguments(selectedMediaFilePaths.get(0)));
                break;
        }
    }

    /**
     * 未获得目录访问授权时弹出授权说明框
     */
    public final void requestStorageAndClick() {
        // If either flag says no URI grant is needed, the parked entry runs at once and no dialog
        // is shown.
        if (AndroidVersion.shouldSkipUriPermission()) {
            dispatchViewClick(pendingView);
            return;
        }
        if (!AndroidVersion.requiresUriPermission()) {
            dispatchViewClick(pendingView);
            return;
        }

        if (storagePermissionDialog == null) {
            storagePermissionDialog = new PermissionDialog(getActivity(), new PermissionDialog.PermissionListener() {
                @Override
                public void onConfirm() {
                    // Opens the system grant screen; its result comes back in onActivityResult
                    // under REQUEST_CODE_STORAGE_ACCESS, where the parked entry is replayed.
                    DocumentFileResolver.requestUriPermission(getActivity(), REQUEST_CODE_STORAGE_ACCESS);
                }

                @Override
                public void onCancel() {
                    storagePermissionDialog.dismiss2();
                    // Cancelling still runs the parked entry, so declining the grant does not
                    // block the feature; it just proceeds without the grant.
                    dispatchViewClick(pendingView);
                }
            });
        }
        storagePermissionDialog.show();
    }

    @Override
    public void showAdList(List<GetAdBean> baseBean) {
        // Banner positions index adList, so adList must hold the ads in the same order as the
        // images given to the banner. Clearing adList first keeps this true on every call.
        adList.clear();
        adList.addAll(baseBean);
        // The ad beans themselves are the banner's image items; the ImageLoader in initBanner
        // casts each one back to GetAdBean. start() must follow setImages so the new list is
        // shown.
        banner.setImages(baseBean);
        banner.start();
    }


    public final void initBanner() {
        // Pages turn every 4000 ms. The outline rounds the corners with an 8dp radius, and
        // setClipToOutline makes the page content follow that shape.
        banner.setDelayTime(4000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ConvertUtils.dp2px(8));
            }
        });
        banner.setClipToOutline(true);
        banner.setOffscreenPageLimit(1);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each item is a GetAdBean because showAdList passes the ad list as the banner's
                // images; Glide loads its picture URL into the page.
                GetAdBean ad = (GetAdBean) path;
                Glide.with(context).load(ad.getPic_url()).into(imageView);
            }
        });
        // Banner positions match adList indexes because adList is refilled in the same order as
        // the images.
        banner.setOnBannerListener(position -> onBannerItemClick(position));
    }

    private void onBannerItemClick(int position) {
        // Ad type selects the action: 3 passes jump_url to the presenter, 2 opens it in
        // WebviewActivity titled "详情", 5 runs the banner click through the presenter, 4 and 6 open
        // the purchase screen, and 7 opens the tutorial. Types 2 and 3 do nothing when jump_url is
        // empty, and any other type is ignored.
        switch (adList.get(position).getType()) {
            case 3:
                if (!TextUtils.isEmpty(adList.get(position).getJump_url())) {
                    mPresenter.openBannerUrl(getActivity(), adList.get(position).getJump_url());
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(adList.get(position).getJump_url())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_title", "详情");
                    bundle.putString("key_link", adList.get(position).getJump_url());
                    startActivity(WebviewActivity.class, bundle);
                }
                break;
            case 5:
                // Passing the banner view gives the presenter R.id.banner, the same id a direct
                // click on the banner sends through onViewClicked.
                mPresenter.handleClick(banner);
                break;
            case 4:
            case 6:
                startActivity(BuyComboV1Activity.class, new Bundle());
                break;
            case 7:
                DeviceInfo.openTutorial(((BaseActivity) getActivity()), "首页-banner");
                break;
        }
    }

    @Override
    public void updateCouponFloatViewShowState(boolean ishow) {
        // Visibility follows mIsShowing_coupon_xf as read after the super call, not the ishow
        // argument itself. The null check covers calls made before the view is bound.
        super.updateCouponFloatViewShowState(ishow);
        if (fv_coupon_xf != null) {
            if (mIsShowing_coupon_xf) {
                fv_coupon_xf.setVisibility(View.VISIBLE);
            } else {
                fv_coupon_xf.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Needs no arguments; everything shown is loaded in initEventAndData.
     */
    public static MainPageV2Fragment newInstance() {
        return new MainPageV2Fragment();
    }

}
