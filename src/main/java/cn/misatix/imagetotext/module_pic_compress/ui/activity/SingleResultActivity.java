/*
 * Shows the result of compressing a single file: a thumbnail, size and dimensions, the storage
 * location, and an animated bar comparing sizes before and after. The result arrives as a
 * one-element parcelable list. `initWidget` binds the views that `initEventAndData` then fills,
 * and the bar animation runs after a delay so the before bar has a measured width. Membership
 * status picks the messages and the finish button's role. Leaving posts bus events asking other
 * screens to refresh and switch tabs.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.media.FileSizeFormatter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.config4.PathConstants;

import app.util3.StatusBarUtil;
import util.FileNameUtils;
import app.util3.FileUtils2;
import app.util3.AndroidVersion;

import app.config.AppConfig;
import app.config5.AppRouter;
import app.config5.RouteNavigator;

import app.event.RxBus;

public class SingleResultActivity extends BaseActivity implements View.OnClickListener {
    public TextView resultText;
    public ImageView compressedPreviewImage;
    public TextView pathText;
    public TextView compressInfoText;
    public TextView beforeLabelText;
    public ImageView beforeImage;
    public TextView beforeSizeText;
    public TextView afterLabelText;
    public ImageView afterImage;
    public TextView afterSizeText;
    public TextView finishText;
    /**
     * Path of the compressed file; share, preview and save-to-album all act on it.
     */
    public String resultPath;
    public ImageView vip1Image,vip2Image;
    public ImageView backIcon;
    public static final String SINGLE_RESULT_KEY = "SINGLE_RESULT_KEY";

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_result;
    }

    @Override
    public void initEventAndData() {
        ArrayList<CompressResult> resultPaths = getIntent().getExtras().getParcelableArrayList(SINGLE_RESULT_KEY);
        // Any size other than exactly one returns early, leaving the views unfilled and
        // `resultPath` null.
        if (resultPaths.size()!=1)
            return;
        CompressResult result = resultPaths.get(0);
        resultPath=result.getResultPath();
        new StringBuilder().append("SingleResult:").append(resultPath);
        Glide.with(this).load(resultPath).into(compressedPreviewImage);

        // The date shown is the current time when the screen opens, not a timestamp taken from the
        // file.
        compressInfoText.setText("大小：" + FileSizeFormatter.formatFileSize(result.getCompressAfterSize()) + "     " + result.getWidth() + "X" + result.getHeight() + "\n日期：" + TimeUtils.getNowString());
        if (AppConfig.isVip()){
            // Members see the real path with the external storage root swapped for a readable
            // label; others see a fixed message.
            pathText.setText("存储路径：" + result.getResultPath().replace("/storage/emulated/0","手机储存"));
        }else {
            pathText.setText("存储路径：已自动保存至【压缩列表】");
        }


        beforeSizeText.setText(FileSizeFormatter.formatFileSize(result.getCompressBeforeSize()));
        afterSizeText.setText(FileSizeFormatter.formatFileSize(result.getCompressAfterSize()));
        // Deferred by 500 ms because `beforeImage.getWidth()` is zero until layout has run.
        afterImage.postDelayed(()->{
            startBarAnimation(result);
        },500);
    }
    /**
     * Bar width = after/before × before bar width. For example, 800,000 bytes after, 1,000,000
     * before and a 500 px before bar give 400 px. A result under 50 px, such as 10 px, is raised
     * to 50 so the bar stays visible.
     */
    private void startBarAnimation(CompressResult finalResult) {
        // scale the "after" bar relative to the width of the "before" bar
        float barWidth=((float)finalResult.getCompressAfterSize()/(float) finalResult.getCompressBeforeSize()*beforeImage.getWidth());
        if (barWidth<50){
            barWidth=50;
        }
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(0,barWidth).setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame is skipped once the activity is finishing. Otherwise the animated
                // float is floored to whole pixels and applied with `requestLayout`.
                if (!isFinishing()){
                    if (afterImage!=null){
                        afterImage.getLayoutParams().width= (int) Math.floor((Float) animation.getAnimatedValue());
                        afterImage.requestLayout();
                    }
                }

            }
        });
        valueAnimator.start();
    }

    @Override
    public void initLayout() {
        StatusBarUtil.setStatusBarColor(getWindow(), ContextCompat.getColor(this,R.color.C_1393FC), 1.0f);
        initView();
    }

    @Override
    public void initWidget() {
        // Binds every field that `initEventAndData` and `onClick` dereference; `initView` is
        // empty, so views are bound only here.
        resultText = (TextView) findViewById(R.id.mResultTv);
        compressedPreviewImage = (ImageView) findViewById(R.id.mCompressedImagePreviewIv);
        pathText = (TextView) findViewById(R.id.mPathTv);
        compressInfoText = (TextView) findViewById(R.id.mCompressInfoTv);
        beforeLabelText = (TextView) findViewById(R.id.mCompressBeforeTv);
        beforeImage = (ImageView) findViewById(R.id.mCompressBeforeIv);
        beforeSizeText = (TextView) findViewById(R.id.mCompressBeforeSizeTv);
        afterLabelText = (TextView) findViewById(R.id.mCompressAfterTv);
        afterImage = (ImageView) findViewById(R.id.mCompressAfterIv);
        afterSizeText = (TextView) findViewById(R.id.mCompressAfterSizeTv);
        finishText = (TextView) findViewById(R.id.mFinishTv);
        vip1Image = findViewById(R.id.iv_vip1);
        vip2Image = findViewById(R.id.iv_vip2);
        backIcon = findViewById(R.id.iv_navigation_bar_left);
        findViewById(R.id.mFinishTv).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.tv_share_file).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        if (!AppConfig.isVip()) {
            AppConfig.isSaveAlbumVip();
        }
        // Both membership badges are hidden regardless of status.
        vip1Image.setVisibility(View.GONE);
        if (!AppConfig.isVip()) {
            AppConfig.isShareVip();
        }
        vip2Image.setVisibility(View.GONE);
        // The label doubles as state: `onClick` compares it with "完成" to decide between leaving
        // and saving to the album.
        if (AppConfig.isVip()){
            finishText.setText("完成");

        }else {
            finishText.setText("保存相册");
        }
        // The headline text refers to a compressed video, with one package name getting a plain
        // success message.
        if (resultText!=null){
            if (AppConfig.isVip()) {
                resultText.setText("压缩视频已保存至相册");
            } else {
                resultText.setText("压缩视频已保存至压缩列表");
                if (getPackageName().equals("cn.daltaro.zld.zipviewer")){
                    resultText.setText("视频压缩成功");
                }
            }
        }
    }

    @Override
    public void inject() {

    }

    public final void initView() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Back arrow: posts a video refresh event and tab event 2. Under one package name it
        // reopens main at index 2 and also posts `TabEvent(2)`. Under another it skips reopening
        // main, and otherwise it opens main at 0. It closes in every case.
        if (viewId==R.id.iv_navigation_bar_left){
            RxBus.getInstance().post(new VideoCompressUpdateEvent());
            RxBus.getInstance().post(new ZipTabEvent(2));
            if (!getPackageName().equals("cn.yunzhimi.zip.fileunzip")) {
                if (getPackageName().equals("cn.daltaro.zld.compression.unzip")){
                    RouteNavigator.openMain(this,2);
                    RxBus.getInstance().post(new TabEvent(2));
                }else {
                    RouteNavigator.openMain(this, 0);
                }

            }
            finish();
        }else if (viewId==R.id.mFinishTv){
            // Membership label: same exit path as the back arrow.
            if (finishText.getText().equals("完成")){
                RxBus.getInstance().post(new VideoCompressUpdateEvent());
                RxBus.getInstance().post(new ZipTabEvent(2));
                if (!getPackageName().equals("cn.yunzhimi.zip.fileunzip")){
                    if (getPackageName().equals("cn.daltaro.zld.compression.unzip")){
                        RouteNavigator.openMain(this,2);
                        RxBus.getInstance().post(new TabEvent(2));
                    }else {
                        RouteNavigator.openMain(this, 0);
                    }

                }
                finish();
            }else {
                // Non-members are sent to the membership screen only when album saving is flagged
                // as a member feature; otherwise the file is saved.
                if (!AppConfig.isVip()&&AppConfig.isSaveAlbumVip()) {
                    RouteNavigator.openVipComboWithClick(this,"该操作属于会员权限","压缩_保存相册");
                } else {
                    saveToAlbum();
                }
            }
        }else if (viewId==R.id.tv_share_file){
                // Shares the one result file wrapped in a single-element list, the form
                // `ShareFileEvent` takes.
                ArrayList<File> paths = new ArrayList<>();
                paths.add(new File(resultPath));
                RxBus.getInstance().post(new ShareFileEvent(this, paths));
        }else if (viewId==R.id.tv_preview){
            // An image extension opens the image viewer with request code 111; anything else opens
            // the video player.
            FileBean fileBean = new FileBean();
            fileBean.setPath(resultPath);
            if (FileUtils2.isImageExtension(FileNameUtils.getFileExtension(resultPath))) {
                AndroidVersion.openImagePreview(this, fileBean,111);
            } else {
                AppRouter.openVideoPreview(this, fileBean.getPath(), 1);
            }
        }
    }

    /**
     * Copies the file into the camera directory under its own name, creating the directory if
     * needed. On a failed copy it shows the failure toast and returns before any broadcast. On
     * success, the scan-file broadcast asks the media scanner to index the copy so it appears in
     * the gallery.
     */
    public final void saveToAlbum() {

        final String targetDir= PathConstants.CAMERA_DIR;
        final String targetPath=targetDir+File.separator+new File(resultPath).getName();
        FileUtils.createOrExistsDir(targetDir);
        if (!FileUtils.copy(resultPath,targetPath)) {
            showToast("保存失败");
            return;
        }
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED",
                Uri.fromFile(new File(targetPath))));
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(new File(targetPath))));
        showToast("保存成功");
    }
}
