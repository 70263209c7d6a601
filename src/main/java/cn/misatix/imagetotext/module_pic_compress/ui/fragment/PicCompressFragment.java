/*
 * Entry screen for the picture tools. It sends taps on tool tiles through a storage-permission
 * step, opens a PictureSelector gallery with limits for each tool, and hands the picked files to
 * the matching activity. Every tile except the banner goes from onClick to the presenter. The
 * onStoragePermissionGranted callback then calls handleClick, which chooses an open method. Each
 * open method sets a request code, a selection limit and MIME types. onActivityResult uses that
 * request code to decide how the returned paths are packed and which screen starts next.
 * mPresenter, created in inject, serves the tap path and both permission dialogs.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.fragment;

import static android.app.Activity.RESULT_OK;

import app.imaging.BitmapUtils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.media.GlideImageLoader;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CheckStandardBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.UserOperationRecordBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.format.PicFormatActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.Pic2PdfActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.PicsSplicingActivity;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiBitchCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.ClearExifInfoActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.PhotoSizeCompressActivity;

import com.blankj.utilcode.util.FileUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.album.api.widget.Widget;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import app.util3.FilePathHelper;

import app.config5.AppRouter;

import app.home.HomeContract;
import app.home.HomePresenter;

public class PicCompressFragment extends BaseFragment<HomePresenter> implements HomeContract.View2, View.OnClickListener {

    /**
     * Creates the fragment with no arguments; all setup happens in initEventAndData.
     */
    public static PicCompressFragment newInstance() {
        return new PicCompressFragment();
    }

    /**
     * Request codes for the five picker flows. They must stay distinct because onActivityResult
     * switches on them to choose the follow-up screen.
     */
    public static final int REQUEST_CODE_AI_BITCH_COMPRESS = 9527;
    public static final int REQUEST_CODE_SIZE_COMPRESS = 9528;
    public static final int REQUEST_CODE_CLEAR_EXIF = 9529;
    public static final int REQUEST_CODE_PHOTO_TO_PDF = 9530;
    public static final int REQUEST_CODE_PHOTO_SPLICING = 9531;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pic_compress;
    }

    @Override
    public void initEventAndData() {
        initView();
    }

    /**
     * Album theme built on first call to getAlbumWidget and cached here; null until then.
     */
    public Widget albumWidget;

    public void initView() {
        // getView() returns a view only once the fragment's layout exists, so this must run after
        // inflation. The banner and the six tool entries all use this fragment as their click
        // listener.
        View rootView = getView();
        rootView.findViewById(R.id.mAiBitchCompressCl).setOnClickListener(this);
        rootView.findViewById(R.id.mClearPhotoDataTv).setOnClickListener(this);
        rootView.findViewById(R.id.mFormatConvertCl).setOnClickListener(this);
        rootView.findViewById(R.id.mPhotoToPDFCl).setOnClickListener(this);
        rootView.findViewById(R.id.mPhotoSplicingCl).setOnClickListener(this);
        rootView.findViewById(R.id.mBannerIv).setOnClickListener(this);
        rootView.findViewById(R.id.mSizeCompressTv).setOnClickListener(this);
    }

    @Override
    public void inject() {
        // The presenter is created only when none is set; an existing one is kept.
        if (mPresenter == null) {
            mPresenter = new HomePresenter();
        }
    }

    /**
     * These overridden callbacks, up to showAds, have empty bodies and change nothing on this
     * screen.
     */
    @Override
    public void updataUserInfoView() {

    }

    @Override
    public void showCheckResult(CheckStandardBean bean) {

    }

    @Override
    public void showCheckFailure(CheckStandardBean bean) {

    }

    @Override
    public void showCountdown(long value) {

    }

    @Override
    public void showLoading() {

    }


    @Override
    public void refreshAdView() {

    }

    @Override
    public void onCameraPermissionGranted(View view) {

    }

    @Override
    public void showOperationRecords(List<UserOperationRecordBean> list) {

    }

    @Override
    public void showAds(List<GetAdBean> list) {

    }


    /**
     * Opens an image-only gallery whose result comes back to onActivityResult under requestCode.
     * maxSize caps the selection and allMimeTypes limits which files are listed. Files below the
     * minimum-size filter of 100 are hidden. The grid has 3 columns, media load in pages of 30,
     * the screen is locked to portrait and a camera entry is shown.
     */
    public final void openPhotoPicker(int requestCode,int maxSize, String... allMimeTypes) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageLoader.getInstance())
                .isDirectReturnSingle(false)
                .isPreviewImage(true)
                .setMaxSelectNum(maxSize) // 最大图片选择数量
                .setImageSpanCount(3)
                .setFilterMinFileSize(100L)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setQueryOnlyMimeType(allMimeTypes)
                .isPageStrategy(true, 30, true)
                .isDisplayCamera(true)
                .isFastSlidingSelect(false)
                .isDisplayCamera(true)
                .forResult(requestCode); // 设置作为startActivityForResult(REQUEST_CODE)的请求码
    }

    /**
     * Builds the dark album theme, with status and tool bars in colour C_1393FC, on the first call
     * and returns the cached instance after that.
     */
    public final Widget getAlbumWidget() {
        if (albumWidget == null) {
            albumWidget = Widget.newDarkBuilder(getActivity())
                    .title("请选择照片")
                    .statusBarColor(getResources().getColor(R.color.C_1393FC, null))
                    .toolBarColor(getResources().getColor(R.color.C_1393FC, null))
                    .build();
        }
        return albumWidget;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks end here, so no case below runs without RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Each case first returns on a null Intent or an empty selection. It then collects the
        // getRealPath of every picked item in selection order.
        switch (requestCode) {
            case REQUEST_CODE_AI_BITCH_COMPRESS: {
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                ArrayList<String> strArrayList = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    strArrayList.add(localMedia.getRealPath());
                }
                Bundle bundles = new Bundle();
                // All picked paths go to the batch screen under BITCH_PHOTO_INFO;
                // openAiBitchCompress caps them at 20.
                bundles.putStringArrayList("BITCH_PHOTO_INFO", strArrayList);
                startActivity(AiBitchCompressActivity.class, bundles);
                return;
            }
            case REQUEST_CODE_SIZE_COMPRESS: {
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                ArrayList<String> strArrayList = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    strArrayList.add(localMedia.getRealPath());
                }
                Bundle bundles = new Bundle();
                // Only the first path is sent, under PHOTO_INFO; openSizeCompress limits the
                // picker to one image, so the list holds a single entry.
                bundles.putString("PHOTO_INFO", strArrayList.get(0));
                startActivity(PhotoSizeCompressActivity.class, bundles);
                return;
            }
            case REQUEST_CODE_CLEAR_EXIF: {
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                ArrayList<String> strArrayList = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    strArrayList.add(localMedia.getRealPath());
                }
                Bundle bundles = new Bundle();
                // Same single-path hand-off as size compression, but to the EXIF screen. The
                // picker listed only JPEG files for this flow.
                bundles.putString("PHOTO_INFO", strArrayList.get(0));
                startActivity(ClearExifInfoActivity.class, bundles);
            }
            break;

            case REQUEST_CODE_PHOTO_TO_PDF: {
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                ArrayList<String> strArrayList = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    strArrayList.add(localMedia.getRealPath());
                }

                // Each picked image becomes a FileBean pointing at a copy written to the path
                // FilePathHelper returns for that image. The PDF screen therefore gets the copies'
                // paths instead of the originals.
                ArrayList<FileBean> pathList = new ArrayList<>();
                for (String imginfo : strArrayList) {
                    FileBean imgData = new FileBean();
                    String afterPath = FilePathHelper.getImageOutputPath();
                    int degree = BitmapUtils.readPictureDegree(imginfo);
                    // A non-zero degree means the pixels are rotated by that amount and saved at
                    // quality 100. Otherwise FileUtils.copy is called with the source and output paths.
                    if (degree != 0) {
                        Bitmap bitmap = BitmapUtils.decodeFile(imginfo);
                        Bitmap after = BitmapUtils.rotateBitmap(degree, bitmap);
                        BitmapUtils.saveBitmap(after, afterPath, 100);
                        BitmapUtils.recycleBitmap(bitmap);
                        BitmapUtils.recycleBitmap(after);
                    } else {
                        FileUtils.copy(imginfo, afterPath);
                    }
                    // The copy's path replaces the source, while the creation time and title set
                    // below still come from the original file.
                    imgData.setSrcImgPath(afterPath);
                    imgData.setFilter(0);
                    File file = new File(imginfo);
                    imgData.setCreateTime(file.lastModified());
                    imgData.setFileTitle(file.getName());
                    pathList.add(imgData);
                }

                Intent intent = new Intent(getActivity(), Pic2PdfActivity.class);
                // An ArrayList matches putExtra's Serializable overload, so FileBean must stay
                // serializable for this extra to be written.
                intent.putExtra("data", pathList);
                startActivity(intent);
            }
            break;

            // Same steps as the PDF case: each image is rotated or copied, wrapped in a FileBean
            // with the original's time and name, and passed to the splicing screen under the data
            // key.
            case REQUEST_CODE_PHOTO_SPLICING: {
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                ArrayList<String> strArrayList = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    strArrayList.add(localMedia.getRealPath());
                }
                ArrayList<FileBean> pathList = new ArrayList<>();
                for (String imginfo : strArrayList) {
                    FileBean imgData = new FileBean();
                    String afterPath = FilePathHelper.getImageOutputPath();
                    int degree = BitmapUtils.readPictureDegree(imginfo);
                    if (degree != 0) {
                        Bitmap bitmap = BitmapUtils.decodeFile(imginfo);
                        Bitmap after = BitmapUtils.rotateBitmap(degree, bitmap);
                        BitmapUtils.saveBitmap(after, afterPath, 100);
                        BitmapUtils.recycleBitmap(bitmap);
                        BitmapUtils.recycleBitmap(after);
                    } else {
                        FileUtils.copy(imginfo, afterPath);
                    }
                    imgData.setSrcImgPath(afterPath);
                    imgData.setFilter(0);
                    File file = new File(imginfo);
                    imgData.setCreateTime(file.lastModified());
                    imgData.setFileTitle(file.getName());
                    pathList.add(imgData);
                }

                Intent intent = new Intent(getActivity(), PicsSplicingActivity.class);
                intent.putExtra("data", pathList);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap the base class reports as a fast repeat is dropped, so a double tap does not start
        // a flow twice.
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        // The banner needs no storage permission and is handled here. Every other registered view
        // goes through the presenter's permission step.
        if (id == R.id.mBannerIv) {

            String url = AppRouter.buildVipComboUrl();
            // TextUtils.isEmpty covers both null and an empty string, so a missing URL makes the
            // tap do nothing.
            if (TextUtils.isEmpty(url)){
                return;
            }
            // ACTION_VIEW lets the system pick an app that can open the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        } else {
            // The tapped view is passed along; handleClick later switches on its id.
            mPresenter.onStorageClick(v);
        }
    }

    @Override
    public void onStoragePermissionGranted(View v) {
        // Runs once storage access is granted and dispatches on the id of the view that was
        // tapped.
        handleClick(v);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public final void handleClick(View v) {
        // Format conversion opens its screen at once; every other tool opens the picker first. An
        // id not listed here, such as the banner's, does nothing.
        int id = v.getId();
        if (id == R.id.mAiBitchCompressCl) {
            openAiBitchCompress();
        } else if (id == R.id.mClearPhotoDataTv) {
            openClearExif();
        } else if (id == R.id.mFormatConvertCl) {
            startActivity(PicFormatActivity.class);
        } else if (id == R.id.mPhotoToPDFCl) {
            openPhotoToPdf();
        } else if (id == R.id.mSizeCompressTv) {
            openSizeCompress();
        } else if (id == R.id.mPhotoSplicingCl) {
            openPhotoSplicing();
        }
    }

    public final void openAiBitchCompress() {
        // Batch compression, like the PDF and splicing flows, allows up to 20 JPEG or PNG images.
        int maxSelectNum = 20;

        openPhotoPicker(REQUEST_CODE_AI_BITCH_COMPRESS,maxSelectNum, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
    }

    public final void openClearExif() {
        // EXIF clearing allows a single image and lists only JPEG files.
        int maxSelectNum = 1;

        openPhotoPicker(REQUEST_CODE_CLEAR_EXIF, maxSelectNum, PictureMimeType.ofJPEG());
    }

    public final void openPhotoToPdf() {
        int maxSelectNum = 20;

        openPhotoPicker(REQUEST_CODE_PHOTO_TO_PDF,maxSelectNum, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
    }

    public final void openSizeCompress() {
        // Size compression works on a single JPEG or PNG image, which is why its result case reads
        // only index 0.
        int maxSelectNum = 1;

        openPhotoPicker(REQUEST_CODE_SIZE_COMPRESS, maxSelectNum, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
    }

    public final void openPhotoSplicing() {
        int maxSelectNum = 20;

        openPhotoPicker(REQUEST_CODE_PHOTO_SPLICING,maxSelectNum, PictureMimeType.ofJPEG(), PictureMimeType.ofPNG());
    }


    /**
     * Created on first use and reused. Its text and click listener are set again on every show.
     */
    public BaseHitDialog permissionRequestDialog;

    public final void showStoragePermissionDialog(View v) {
        if (null == permissionRequestDialog) {
            permissionRequestDialog = new BaseHitDialog(getActivity(), getString(R.string.permission_write_and_read), "拒绝", "允许");
        }
        permissionRequestDialog.setContent("图片压缩、图片保存、格式置换、图片拼接等功能需要手机的存储权限才能正常使用，请允许权限申请。");
        // The listener is replaced on each call, so the right button retries onStorageClick with
        // the view from the latest tap.
        permissionRequestDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                permissionRequestDialog.dismiss();
                mPresenter.onStorageClick(v);
            }

            @Override
            public void onLeftClick() {
                // The left button only closes the dialog; the tapped tool is not started.
                permissionRequestDialog.dismiss();
            }
        });
        permissionRequestDialog.show();
    }

    public BaseHitDialog permissionHintDialog;

    /**
     * Same reuse pattern as showStoragePermissionDialog, but setContent is not called here.
     */
    public void showPermissionHintDialog(View v) {
        if (null == permissionHintDialog) {
            permissionHintDialog = new BaseHitDialog(getActivity(), getString(R.string.permission_write_and_read), "取消", "好的");
        }
        permissionHintDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                permissionHintDialog.dismiss();
                // The right button dismisses the dialog and retries the permission step with the
                // same view.
                mPresenter.onStorageClick(v);
            }

            @Override
            public void onLeftClick() {
                permissionHintDialog.dismiss();
            }
        });
        permissionHintDialog.show();
    }

}
