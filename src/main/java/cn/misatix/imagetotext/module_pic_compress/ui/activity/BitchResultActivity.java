/*
 * Shows the outcome of a batch image compression: the per-item list, the summed sizes before and
 * after, an animated bar comparing them, and where the files ended up. Results arrive as a
 * parcelable list in the launching intent. That list is kept in `results` and shared by the size
 * totals, share, preview and save-to-album actions. Membership status set by `AppConfig.isVip()`
 * picks both the wording and what the finish button does. Leaving the screen posts bus events that
 * ask other screens to refresh and select a tab.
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
import androidx.recyclerview.widget.RecyclerView;

import app.media.FileSizeFormatter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.CompressResultAdapter;

import com.blankj.utilcode.util.FileUtils;

import app.event.RxBus;

import java.io.File;
import java.util.ArrayList;

import app.util3.StatusBarUtil;
import util.FileNameUtils;
import app.util3.FileUtils2;
import app.util3.AndroidVersion;

import app.config4.PathConstants;

import app.config.AppConfig;
import app.config5.AppRouter;
import app.config5.RouteNavigator;

public class BitchResultActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView resultList;
    public TextView resultText;
    public TextView beforeSizeText;
    public TextView afterSizeText;
    public TextView pathText;
    public ImageView afterImage;
    public ImageView beforeImage;
    /**
     * Parcelled compression results read from the intent extra; every click action iterates or
     * indexes this list.
     */
    public ArrayList<CompressResult> results;
    public static String compressedResultKey="BITCH_COMPRESSED_RESULT_KEY";
    public TextView finishTv;
    public ImageView vip1Image;
    public ImageView vip2Image;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bitch_result;
    }

    @Override
    public void initEventAndData() {
        // An empty list returns before the adapter and texts are set, leaving the screen with its
        // layout defaults.
        results=getIntent().getExtras().getParcelableArrayList(compressedResultKey);
        if (results.isEmpty()){
            return;
        }
        CompressResultAdapter compressResultAdapter=new CompressResultAdapter();
        compressResultAdapter.setNewInstance(results);
        resultList.setAdapter(compressResultAdapter);
        // Sizes are summed as longs across all results, so the totals and the bar compare the
        // whole batch.
        long beforeSize=0;
        long afterSize=0;
        for (CompressResult item:results
             ) {
            beforeSize+=item.getCompressBeforeSize();
            afterSize+=item.getCompressAfterSize();
        }
        beforeSizeText.setText(FileSizeFormatter.formatFileSize(beforeSize));
        afterSizeText.setText(FileSizeFormatter.formatFileSize(afterSize));
        // Only the first result's parent directory is shown as the storage path.
        String file = new File(results.get(0).getResultPath()).getParent();
        if (AppConfig.isVip()) {
            resultText.setText("压缩照片已保存至相册（共" + results.size() + "张）");
            // The raw external storage root prefix is replaced by a readable label before display.
            pathText.setText("存储路径：" + file.replace("/storage/emulated/0", "手机储存"));
        } else {
            resultText.setText("压缩照片已保存至压缩列表（共" + results.size() + "张）");
            // Under one particular package name, the non-member message is replaced by a plain
            // success message.
            if (getPackageName().equals("cn.daltaro.zld.zipviewer")){
                resultText.setText("照片压缩成功（共" + results.size() + "张）");
            }
            pathText.setText("存储路径：已自动保存至【压缩列表】");
        }
        long finalBeforeSize = beforeSize;
        long finalAfterSize = afterSize;
        // The bar width depends on `beforeImage.getWidth()`, which is zero until layout has run,
        // so the animation is posted with a 500 ms delay on the view's queue.
        afterImage.postDelayed(()->{
            startBarAnimation(finalBeforeSize,finalAfterSize);
        },500);

    }

    /**
     * The after bar is sized as a fraction of the before bar's pixel width. For example, 2,000,000
     * bytes before, 500,000 after and a 600 px before bar give 0.25 × 600 = 150 px. A ratio giving
     * 15 px is raised to the 50 px floor so the bar stays visible.
     */
    private void startBarAnimation(long finalBeforeSize, long finalAfterSize) {
        // scale the "after" bar relative to the width of the "before" bar
        float barWidth=((float)finalAfterSize/(float) finalBeforeSize*beforeImage.getWidth());
        if (barWidth<50){
            barWidth=50;
        }
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(0,barWidth).setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(this::updateImageWidth);
        valueAnimator.start();
    }

    /**
     * Runs on every animation frame. Frames that arrive after the activity starts finishing are
     * ignored. The float value is floored to whole pixels and applied through the layout params,
     * and `requestLayout` is needed for the new width to take effect.
     */
    private void updateImageWidth(ValueAnimator animation) {
        if (!isFinishing()){
            if (afterImage!=null){
                afterImage.getLayoutParams().width= (int) Math.floor((Float) animation.getAnimatedValue());
                afterImage.requestLayout();
            }
        }

    }

    @Override
    public void initLayout() {
        StatusBarUtil.setStatusBarColor(getWindow(), ContextCompat.getColor(this,R.color.C_1393FC), 1.0f);
        initView();
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void inject() {

    }

    /**
     * Binds the views and wires click handling; `initEventAndData` dereferences these fields. Both
     * membership badges are hidden regardless of status.
     */
    public final void initView() {
        resultList =findViewById(R.id.mCompressResultRlv);
        resultText=findViewById(R.id.mResultTv);
        beforeSizeText=findViewById(R.id.mCompressBeforeSizeTv);
        afterSizeText=findViewById(R.id.mCompressAfterSizeTv);
        pathText=findViewById(R.id.mPathTv);
        afterImage=findViewById(R.id.mCompressAfterIv);
        beforeImage=findViewById(R.id.mCompressBeforeIv);
        finishTv=findViewById(R.id.mFinishTv);
        finishTv.setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        vip1Image=findViewById(R.id.iv_vip1);
        vip2Image=findViewById(R.id.iv_vip2);
        findViewById(R.id.tv_share_file).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        if (!AppConfig.isVip()) {
            AppConfig.isSaveAlbumVip();
        }
        vip1Image.setVisibility(View.GONE);
        if (!AppConfig.isVip()) {
            AppConfig.isShareVip();
        }
        vip2Image.setVisibility(View.GONE);
        // The label set here also acts as state: `onClick` compares it with "完成" to choose between
        // leaving the screen and saving to the album.
        if (AppConfig.isVip()){
            finishTv.setText("完成");
        }else {
            finishTv.setText("保存相册");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
       // The refresh event is posted after `super` has handled the back press, so listeners update
       // even though this screen is closing.
       RxBus.getInstance().post(new PicCompressUpdateEvent());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Back arrow: posts a refresh event and a tab event for index 1. It then reopens the main
        // screen at index 0, except under one package name, and closes.
        if (viewId==R.id.iv_navigation_bar_left){
            RxBus.getInstance().post(new PicCompressUpdateEvent());
            RxBus.getInstance().post(new ZipTabEvent(1));
            if (!getPackageName().equals("cn.yunzhimi.zip.fileunzip")) {
                RouteNavigator.openMain(this, 0);
            }
            finish();
        }else if (viewId==R.id.mFinishTv){
            RxBus.getInstance().post(new PicCompressUpdateEvent());
            RxBus.getInstance().post(new ZipTabEvent(1));
            if (((TextView) view).getText().equals("完成")) {
                if (!getPackageName().equals("cn.yunzhimi.zip.fileunzip")) {
                    RouteNavigator.openMain(this, 0);
                }
                finish();
            } else {
                // A non-member is sent to the membership screen only when saving to the album is
                // flagged as a member feature; otherwise the save runs directly.
                if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
                    RouteNavigator.openVipComboWithClick(this,"该操作属于会员权限","压缩_保存相册");
                } else {
                    saveResultsToAlbum();
                }
            }
        }else if (viewId==R.id.tv_share_file){
            // Shares every result file in one event, not just the first.
            ArrayList< File> paths = new ArrayList<>();
            for (CompressResult result :results
            ) {
                String resultPath = result.getResultPath();
                paths.add(new File(resultPath));
            }
            RxBus.getInstance().post(new ShareFileEvent(this, paths));
        }else if (viewId==R.id.tv_preview){
            // Preview opens only the first result. An image extension goes to the image viewer
            // with request code 111, and anything else goes to the video player.
            if (results.isEmpty()) {
                return;
            }
            FileBean fileBean = new FileBean();
            String path = results.get(0).getResultPath();
            fileBean.setPath(path);
            if (FileUtils2.isImageExtension(FileNameUtils.getFileExtension(path))) {
                AndroidVersion.openImagePreview(this, fileBean,111);
            } else {
                AppRouter.openVideoPreview(this, fileBean.getPath(), 1);
            }
        }
    }

    /**
     * Copies each result into the camera directory under its own file name. A failed copy skips
     * that file's media-scanner broadcasts and continues with the rest, so one failure turns the
     * final toast into the failure message while the other files are still saved. The scan-file
     * broadcast asks the media scanner to index the copy so it shows in the gallery.
     */
    public final void saveResultsToAlbum() {
        boolean allCopied = true;
        for (CompressResult result:results
             ) {
            final String targetDir=PathConstants.CAMERA_DIR;
            final String targetPath=targetDir+ File.separator+new File(result.getResultPath()).getName();
            FileUtils.createOrExistsDir(targetDir);
            if (!FileUtils.copy(result.getResultPath(),targetPath)) {
                allCopied = false;
                continue;
            }
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED",
                    Uri.fromFile(new File(targetPath))));
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(targetPath))));
        }
        showToast(allCopied ? "保存成功" : "保存失败");
    }
}
