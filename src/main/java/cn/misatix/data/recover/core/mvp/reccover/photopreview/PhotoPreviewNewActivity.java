/*
 * Shows one photo full-screen and lets the user zoom, share, delete or export it through an
 * ImageOperate presenter. The intent carries either a plain file path or a JSON-encoded ImageInfo.
 * initIntentData turns that into the shared imageInfo field, and initView, the loader and every
 * presenter call read it afterwards. loadImage decodes the picture on the IO executor into the
 * volatile bitmap field, then a task on the work executor puts it in the image view and attaches
 * zoom. Under scoped storage, paths in Android/data are instead loaded by Glide on the main
 * thread. The presenter answers through showExportPath and onDeleteCompleted, and onDestroy
 * recycles the bitmap through the same two executors.
 */
package cn.misatix.data.recover.core.mvp.reccover.photopreview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import app.util3.StatusBarUtil;
import app.archive2.FileLogger;
import app.config.AppConfig;
import app.config.MemberDialogs;
import app.recover.operate.ImageOperateContract;
import app.recover.operate.ImageOperatePresenterImpl;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.liji.imagezoom.widget.PhotoViewAttacher;

import listener.ViewClickListener;

import java.io.File;

import com.bumptech.glide.request.target.Target;

import popup.ImageInfoPopup;

import thread.ThreadPools;

import utils.BitmapDecoder;
import app.util2.DateUtils;
import app.util3.FileUtils2;
import app.util3.AndroidVersion;

import app.util3.DocumentFileResolver;
import helper.NotificationHelper;

public class PhotoPreviewNewActivity extends BaseActivity<ImageOperatePresenterImpl>
        implements ImageOperateContract.ImageOperateView {
    
    /**
     * Intent extra keys read by initIntentData. A non-empty KEY_PATH wins, and then KEY_IMAGE_INFO
     * and KEY_TYPE are ignored.
     */
    public static final String KEY_IMAGE_INFO = "imageInfo";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PATH = "key_path";
    /**
     * Only 0 changes behaviour: it swaps actionName for the recover label. It keeps its default of
     * 1 on the path route, because only the JSON route reads KEY_TYPE.
     */
    public int type = 1;
    
    public ImageInfo imageInfo;
    public LinearLayout rootLayout;
    public TextView recoverText;
    public ImageView imageView;
    public LinearLayout watermarkLayout;
    public RelativeLayout navigationBar;
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView titleView;
    public TextView tvPath;
    public LinearLayout deleteLayout;
    public LinearLayout hintLayout;
    public TextView hintText;
    public PhotoViewAttacher zoomView;
    public int index;
    public ImageInfoPopup popupWindow;
    /**
     * Spliced into the hint, button, dialog and success texts. initView builds the hint and button
     * text once, so the label must be settled before initView runs.
     */
    public String actionName = "导出";
    
    /**
     * Each dialog is created on first use and then reused for later taps.
     */
    public BaseHitDialog deleteDialog;
    public BaseHitDialog exportDialog;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_new_preview;
    }
    
    @Override
    public void initEventAndData() {
        // initView needs imageInfo for the info popup, and loadImage starts the background decode
        // that later writes into imageView. initView must therefore run first.
        initView();
        loadImage();
    }
    
    /**
     * Reads imageInfo.getImgPath() for the popup, so imageInfo must already be set by
     * initIntentData.
     */
    public final void initView() {
        rootLayout = findViewById(R.id.rl_root);
        imageView = findViewById(R.id.iv_img);
        watermarkLayout = findViewById(R.id.ll_shuiyin_root);
        hintLayout = findViewById(R.id.ll_hit);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        leftButton = findViewById(R.id.iv_navigation_bar_left);
        rightButton = findViewById(R.id.iv_navigation_bar_right);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        
        tvPath = findViewById(R.id.tv_path);
        tvPath.setVisibility(View.GONE);
        deleteLayout = findViewById(R.id.ll_delete);
        View shareLayout = findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.shareImage(imageInfo);
            }
        });
        rightButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // A second tap on the right button dismisses the popup if it is showing, so the
                // button toggles it.
                if (popupWindow != null) {
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(rightButton);
                    } else {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        watermarkLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        recoverText = findViewById(R.id.tv_recover);
        hintText = findViewById(R.id.tv_hit);
        // The non-VIP hint adds a clause saying the watermark is removed after the action.
        if (AppConfig.isVip()) {
            hintText.setText("当前预览的清晰度即" + actionName + "后的清晰度");
        } else {
            hintText.setText("当前预览的清晰度即" + actionName + "后的清晰度，" + actionName + "后自动去除水印");
        }
        recoverText.setText("立即" + actionName);
        titleView.setText("照片预览");
        titleView.setTextColor(getResources().getColor(R.color.white));
        navigationBar.setBackgroundResource(R.color.black);
        leftButton.setImageResource(R.mipmap.navback);
        
        // The creation time shown is the file's last-modified time. File.lastModified returns 0
        // for a missing file, so that case formats the epoch.
        String createTime = DateUtils.formatDate(new File(imageInfo.getImgPath()).lastModified());
        popupWindow = new ImageInfoPopup(this, imageInfo.getImgPath(),
                "创建时间：" + createTime, "文件大小：" + imageInfo.getImgSizeStr());
        leftButton.setOnClickListener(view -> finish());
        
        findViewById(R.id.ll_recover).setOnClickListener(view -> onRecoverClick(view));
        findViewById(R.id.iv_close).setOnClickListener(view -> onHintCloseClick(view));
        deleteLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showDeleteDialog();
            }
        });
    }
    
    private void onRecoverClick(View view) {
        // Only non-VIP users are stopped, and only while isSaveAlbumVip is true. They get the
        // member tip and no export dialog, while VIP users always reach the dialog.
        if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
            MemberDialogs.showMemberTip(this, "该操作属于会员权限",
                    "导出_免费个数不足");
            return;
        }
        showExportDialog();
    }
    
    private void onHintCloseClick(View view) {
        hintLayout.setVisibility(View.GONE);
    }
    
    public final void showExportDialog() {
        String hintText = "确认" + actionName + "该张照片吗?";
        if (exportDialog == null) {
            exportDialog = new BaseHitDialog(context, hintText, "取消", "确认");
        }
        // Content and listener are set again on every call because the dialog instance is reused.
        exportDialog.setContent(hintText);
        exportDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exportDialog.dismiss();
                // The dialog is dismissed before the presenter call, so it is closed while the
                // export runs. The result comes back later through showExportPath.
                presenter.exportImage(imageInfo);
            }
            
            @Override
            public void onCancel() {
                exportDialog.dismiss();
            }
        });
        exportDialog.show();
    }
    
    @Override
    public void onFeedbackSuccess() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }
    
    @Override
    public void showExportPath(String path) {
        java.io.File file = FileUtils.getFileByPath(path);
        // The media scan broadcast lets the gallery index the new file before the success
        // notification. If the file does not exist, neither the scan nor the notification happens.
        if (file.exists()) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path)); // 输出照片的文件
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            String tips = "成功" + actionName + "该张照片";
            NotificationHelper.getInstance().showNotification(context, 1, tips, "recover_success_recover", 1);
        }
    }
    
    public void onUriReceived(Uri uri) {
    
    }
    
    @Override
    public void onDeleteCompleted() {
        // The presenter calls this once the file is deleted, and the preview closes because it no
        // longer has a photo to show.
        finish();
    }
    
    public final void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(context, "确认删除该张照片吗?", "取消", "确认");
        }
        deleteDialog.setContent("确认删除该张照片吗?");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteImage(imageInfo);
            }
            
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }
    
    @Override
    public void inject() {
        // The presenter is only created when none is set yet, so a repeated inject keeps the
        // existing one.
        if (presenter == null) {
            presenter = new ImageOperatePresenterImpl();
        }
    }
    
    /**
     * Volatile because the IO thread writes it, while tasks on the work executor read it and later
     * recycle it.
     */
    public volatile Bitmap bitmap;
    
    public final void loadImage() {
        // Decoding runs on the IO executor so large files do not block the main thread.
        ThreadPools.getInstance().getIoExecutor().execute(new LoadImageTask());
    }
    
    public class LoadImageTask implements Runnable {
        @Override
        public void run() {
            // Skips all work if the activity is already finishing when the task starts.
            if (!isFinishing()) {
                if (imageInfo.getImageType() == ImageType.IMAGE) {
                    if (AndroidVersion.isScopedStorage()) {
                        // The Glide load has to be started on the main thread, so that branch is
                        // posted there. Other paths are decoded here.
                        if (imageInfo.getImgPath().contains("Android/data")) {
                            // In this branch bitmap stays null and Glide fills imageView itself.
                            // The later ShowBitmapTask then finds no bitmap and does nothing.
                            runOnUiThread(() -> loadPreview());
                        } else {
                            bitmap = decodeScaledBitmap(imageInfo.getImgPath());
                        }
                    } else {
                        bitmap = decodeScaledBitmap(imageInfo.getImgPath());
                        // Logging the preview happens only on this pre-scoped-storage branch.
                        FileLogger.logFileMessage(PhotoPreviewNewActivity.this, new File(imageInfo.getImgPath()),
                                "图片预览：预览成功");
                    }
                } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                    if (AndroidVersion.isScopedStorage()) {
                        // For IMAGECACHE the picture lies inside the file between the head and
                        // tail indices, which are passed to BitmapDecoder. Only the non-scoped
                        // branch uses the scaled variant. Any other image type leaves bitmap
                        // unchanged.
                        bitmap = BitmapDecoder.decodeHeadTail(imageInfo.getImgPath(),
                                imageInfo.getHeadIndex(), imageInfo.getTailIndex(),
                                Bitmap.Config.ARGB_8888, 1);
                    } else {
                        bitmap = BitmapDecoder.decodeHeadTailScaled(imageInfo.getImgPath(),
                                imageInfo.getHeadIndex(), imageInfo.getTailIndex(),
                                Bitmap.Config.ARGB_8888, 1);
                    }
                }
                // The handoff runs whatever the decode produced, and ShowBitmapTask checks bitmap
                // for null itself.
                ThreadPools.getInstance().getWorkExecutor().execute(new ShowBitmapTask());
            }
        }
        
        private void loadPreview() {
            // Paths under Android/data are loaded through a DocumentFile
            if (imageInfo.getImgPath().contains("Android/data")) {
                // The path is resolved to a DocumentFile, and its content Uri goes to Glide.
                // ic_def is shown if loading fails.
                DocumentFile documentFile = DocumentFileResolver.getDocumentFile(PhotoPreviewNewActivity.this,
                        imageInfo.getImgPath());
                Glide.with(imageView).load(documentFile.getUri())
                        .error(R.mipmap.ic_def)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                FileLogger.logFileOperation(PhotoPreviewNewActivity.this, documentFile,
                                        "图片预览：预览失败:" + e.getMessage());
                                // Returning false in both callbacks leaves Glide's default
                                // handling in place: the error drawable or the loaded resource is
                                // still set on imageView. The listener only adds logging.
                                return false;
                            }
                            
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                FileLogger.logFileOperation(PhotoPreviewNewActivity.this, documentFile,
                                        "图片预览：预览成功");
                                return false;
                            }
                        }).into(imageView);
            } else {
                bitmap = decodeScaledBitmap(imageInfo.getImgPath());
            }
        }
        
        public class ShowBitmapTask implements Runnable {
            @Override
            public void run() {
                // The null check covers the Glide branch, failed decodes and image types that were
                // never decoded.
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    // The zoom attacher is created only after the bitmap is set, and it replaces
                    // any earlier zoomView.
                    zoomView = new PhotoViewAttacher(imageView);
                }
            }
        }
    }
    
    @Override
    public void initStatusBarAndData() {
        StatusBarUtil.setStatusBar(this, getWindow());
        initIntentData();
    }
    
    public final void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        // An absent KEY_PATH defaults to the empty string, which selects the JSON route below.
        String path = bundle.getString(KEY_PATH, "");
        if (!TextUtils.isEmpty(path)) {
            // On the path route ImageInfo is built from the file alone: type IMAGE, size taken
            // from the file length, plus a formatted size string.
            imageInfo = new ImageInfo();
            imageInfo.setImgPath(path);
            imageInfo.setImageType(ImageType.IMAGE);
            imageInfo.setImgSize(FileUtils.getFileLength(path));
            imageInfo.setImgSizeStr(FileUtils2.formatFileSize(imageInfo.getImgSize()));
        } else {
            String json = bundle.getString(KEY_IMAGE_INFO);
            // Bundle.getInt returns 0 when KEY_TYPE is absent, so a JSON launch without a type
            // gets the recover label.
            type = bundle.getInt(KEY_TYPE);
            imageInfo = GsonUtils.fromJson(json, ImageInfo.class);
        }
        FileUtils.getFileExtension(imageInfo.getImgPath());
        if (type == 0) {
            actionName = "恢复";
        }
    }
    
    /**
     * Decodes a file shrunk by an integer sample size. The longer image side is compared with the
     * matching screen side.
     */
    public final Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int scaleFactor = 1;
        // A landscape image is compared on width, while portrait and square images are compared on
        // height.
        if (imageWidth > imageHeight) {
            if (imageWidth > screenWidth) {
                // Example: a 4000x3000 image on a 1080x2340 screen gives 4000 / 1080 = 3 after
                // integer truncation. An image that fits the screen, or a file whose bounds could
                // not be read, keeps the factor at 1.
                scaleFactor = imageWidth / screenWidth;
            }
        } else {
            if (imageHeight > screenHeight) {
                scaleFactor = imageHeight / screenHeight;
            }
        }
        options.inSampleSize = scaleFactor;
        // This must be reset so the second decode returns real pixels and not just bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the activity is destroyed, set the Bitmap reference to null and recycle it if it is not null.
        ThreadPools.getInstance().getIoExecutor().execute(new ReleaseBitmapTask());
    }
    
    public interface ResultCallback {
        void onResult(boolean success, int value);
    }
    
    public class ReleaseBitmapTask implements Runnable {
        @Override
        public void run() {
            // Recycle the bitmap if it is not null.
            ThreadPools.getInstance().getWorkExecutor().execute(new RecycleBitmapTask());
            
        }
        
        public class RecycleBitmapTask implements Runnable {
            @Override
            public void run() {
                // Set the bitmap reference to null.
                if (bitmap != null) {
                    // Recycling frees the pixel memory. The field is then nulled so no later task
                    // touches a recycled bitmap.
                    bitmap.recycle();
                    bitmap = null;
                }
                // Set the image view bitmap to null.
                if (imageView != null) {
                    // Clears the view's reference to the bitmap that was just recycled.
                    imageView.setImageBitmap(null);
                }
            }
        }
        
    }
}
