/*
 * Lets the user review a batch of image paths, pick compression settings and start a batch
 * compression, then sends the results on to a dialog or a result screen. The paths arrive in an
 * intent extra and are shown by the photo adapter, and the user can remove entries or add more
 * from the gallery picker up to 20. Each change reposts heightUpdater to resize the list. Radio
 * groups and seek bars write straight into the shared compressParams. A start press runs a
 * free-quota check, then checkCompressPermission for login and confirmation, then compressPhotos,
 * whose presenter calls back into showCompressedImages.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;


import app.compress.CompressContract;
import app.compress.ImageCompressPresenter;
import app.config.AppConfig;
import app.config5.AppRouter;
import app.config5.RouteNavigator;
import app.config7.ConfigHelper;
import app.dialog.AdHitDialog;
import app.event.RxBus;
import app.media.GlideImageLoader;
import app.util3.AndroidVersion;
import app.util3.AnalyticsHelper;
import util.FileNameUtils;
import app.util3.FileUtils2;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.BitchCompressPhotoAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import compressdialog.ResultDialog;

import params.CompressParams;

public class AiBitchCompressActivity extends BaseActivity<ImageCompressPresenter> implements CompressContract.CompressView, View.OnClickListener {
    public static final String EXTRA_PHOTO_INFO = "BITCH_PHOTO_INFO";
    /**
     * Request code passed to the picker's forResult and matched again in onActivityResult.
     */
    public static final int REQUEST_PICK_PHOTO = 542;

    public RadioGroup compressModeGroup;
    public RadioGroup formatGroup;
    public RadioButton originFormatRb;

    public RadioButton aiModeRb;
    public RadioButton commonModeRb;
    public RadioButton selectedModeRb;
    public SeekBar qualitySeekBar;
    public TextView qualityText;
    public SeekBar outputSizeSeekBar;
    public TextView outputSizeText;
    public RecyclerView photoRecycler;
    public BitchCompressPhotoAdapter photoAdapter;
    public ResultDialog successDialog;
    public AdHitDialog confirmDialog;
    /**
     * Shared list: it is filled from the intent, handed to the adapter, changed by removals and
     * picker results, and passed whole to the presenter.
     */
    public List<String> photoPaths;
    /**
     * Settings sent with every compression; the mode, quality, size and format listeners overwrite
     * its fields through setters.
     */
    public CompressParams compressParams = new CompressParams(0, 76, 100, new int[]{0, 0}, 0);
    /**
     * Becomes false only after photos come back from the picker; while it is true, heightUpdater
     * applies a smaller height at once instead of animating to it.
     */
    public boolean isInitialLoad = true; // 记录是否是初始加载
    /**
     * Picks a height tier from the photo count: 0 gives px_20, 1–4 gives px_100, 5–8 gives px_180
     * and 9 or more gives px_210, so 6 photos give px_180. It is run through photoRecycler.post so
     * that getHeight reads the laid-out view.
     */
    public Runnable heightUpdater = new Runnable() {
        @Override
        public void run() {
            int itemCount = photoPaths.size();
            int targetHeight;
            int currentHeight = photoRecycler.getHeight();
            if (itemCount == 0) {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_20);
            } else if (itemCount <= 4) {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_100);
            } else if (itemCount <= 8) {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_180);
            } else {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_210);
            }

            // 如果是初始加载或目标高度不小于当前高度，直接设置
            if (targetHeight >= currentHeight || isInitialLoad) {
                // Growth, or any change during the initial load, is applied at once. Fresh params
                // replace the old ones, so the constraints pinning the list below the title bar
                // across the root must be set again.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, targetHeight);
                params.leftToLeft = R.id.mBitchCompressRootCl;
                params.rightToRight = R.id.mBitchCompressRootCl;
                params.topToBottom = R.id.mTitleBarCl;
                photoRecycler.setLayoutParams(params);
                return;
            }

            // 创建高度动画
            ValueAnimator animator = ValueAnimator.ofInt(currentHeight, targetHeight);
            // Shrinking after the initial load animates from the current height to the target over
            // 400 ms. Each frame rebuilds the same constrained params and stops touching the view
            // once the activity is finishing.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (isFinishing() || photoRecycler == null) {
                        return;
                    }
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT, value);
                    params.leftToLeft = R.id.mBitchCompressRootCl;
                    params.rightToRight = R.id.mBitchCompressRootCl;
                    params.topToBottom = R.id.mTitleBarCl;
                    photoRecycler.setLayoutParams(params);
                }
            });
            animator.setDuration(400); // 动画时长
            animator.setInterpolator(new DecelerateInterpolator()); // 匀减速插值器
            animator.start();
        }
    };
    public TextView rightText;
    public ConstraintLayout compressParamsLayout;
    public BaseHitDialog hitDialog;
    /**
     * Set to true by the free-quota branches of onClick. It makes checkCompressPermission use the
     * looser login rule and makes showCompressedImages count the compressed images against the
     * local quota.
     */
    public boolean isPaidCompress;

    /**
     * Reuses one dialog instance. Confirming posts an insert-ad event for this activity with code
     * 6; this method does not call compressPhotos itself.
     */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new AdHitDialog(this);
        }
        confirmDialog.setTitle("确认压缩图片吗？");
        confirmDialog.setListener(new AdHitDialog.ClickListener() {
            @Override
            public void onSure() {
                RxBus.getInstance().post(new ShowInsertAdEvent(AiBitchCompressActivity.this, 6));
            }
        });
        confirmDialog.show();
    }

    /**
     * The title reports the result count. Preview uses only the first result, so the list must
     * hold at least one entry.
     */
    public final void showSuccessDialog(List<CompressResult> results) {
        if (successDialog == null) {
            successDialog = new ResultDialog(this);
        }

        successDialog.updateVipState();
        successDialog.setTitleText("压缩成功(共" + results.size() + "张)，已保存至相册");

        successDialog.setListener(new ResultDialog.ResultListener() {
            @Override
            public void onPreviewClick() {
                FileBean fileBean = new FileBean();
                CompressResult compressResult = results.get(0);
                String path = compressResult.getResultPath();
                fileBean.setPath(path);
                // Chooses a viewer by file extension: image extensions open through
                // AndroidVersion.openFile with request code 111, and anything else goes to the
                // video preview.
                if (FileUtils2.isImageExtension(FileNameUtils.getFileExtension(path))) {
                    AndroidVersion.openFile(AiBitchCompressActivity.this, fileBean, 111);
                } else {
                    AppRouter.openVideoPreview(AiBitchCompressActivity.this, fileBean.getPath(), 1);
                }
            }

            @Override
            public void onSaveClick() {
                String packageName = getPackageName();
                // For that one package name only the update event is posted before closing. Every
                // other package also posts the tab events and opens the main tab at index 0 before
                // finishing.
                if (!packageName.equals("com.example.unzip.rar")) {
                    RxBus.getInstance().post(new PicCompressUpdateEvent());
                    RxBus.getInstance().post(new ZipTabEvent(1));
                    RxBus.getInstance().post(new TabEvent(2));
                    RouteNavigator.openMainTab(AiBitchCompressActivity.this, 0);
                    finish();
                } else {
                    RxBus.getInstance().post(new PicCompressUpdateEvent());
                    finish();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onShareClick() {
                // Shares every result file in one event, not just the one shown in preview.
                ArrayList<File> files = new ArrayList<>();
                for (CompressResult result : results) {
                    String realPath = result.getResultPath();
                    files.add(new File(realPath));
                }
                RxBus.getInstance().post(new ShareFileEvent(AiBitchCompressActivity.this, files));
            }
        });

        successDialog.show();
    }

    @Override
    public void initWidget() {
        StatusBarUtil.setStatusBarColor(getWindow(), ContextCompat.getColor(AiBitchCompressActivity.this, R.color.C_FFFFFF), 1.0F);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_bitch_compress;
    }

    @Override
    public void initEventAndData() {
        // Without extras there is nothing to show, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        photoPaths = bundle.getStringArrayList(EXTRA_PHOTO_INFO);
        if (photoPaths.isEmpty()) {
            finish();
            return;
        }
        // The add button is hidden once 20 photos are listed, the same cap that onClick and the
        // picker's max count enforce. This check is repeated after every list change.
        if (photoPaths.size() >= 20) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.VISIBLE);
        }
        // 初始化适配器并设置数据
        photoAdapter = new BitchCompressPhotoAdapter();
        photoRecycler.setAdapter(photoAdapter);
        // The adapter is given photoPaths itself, so the removal listener below edits this list
        // and then tells the adapter which position went away.
        photoAdapter.setNewInstance(photoPaths);
        photoAdapter.addChildClickViewIds(R.id.mCloseIv);
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The entry is removed from the shared list before notifying the adapter so that
                // positions stay aligned. heightUpdater is then reposted to shrink the list.
                photoPaths.remove(position);
                adapter.notifyItemRemoved(position);
                photoRecycler.post(heightUpdater);
                if (photoPaths.size() >= 20) {
                    rightText.setVisibility(View.GONE);
                } else {
                    rightText.setVisibility(View.VISIBLE);
                }
            }
        });

        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens the tapped path in the preview activity under the key PREVIEW_PHOTO.
                String item = photoAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("PREVIEW_PHOTO", item);
                startActivity(ChoosePreviewActivity.class, bundle);
            }
        });

        photoRecycler.post(heightUpdater);

        //压缩模式选择
        // 默认选中AI压缩
        selectedModeRb = aiModeRb;
        // Switching mode resets the params. AI sets mode 0, quality 90 and scale 100, resets the
        // format to original and hides the settings panel. Common sets mode 1, quality 50 and
        // scale 100 and shows the panel. setProgress also fires the quality listener, which writes
        // the same value and updates the label.
        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mAICompressRb) {
                    selectedModeRb = aiModeRb;
                    compressParams.setMode(0);
                    compressParams.setQuality(90);
                    qualitySeekBar.setProgress(90);
                    compressParams.setScale(100);
                    originFormatRb.setChecked(true);
                    compressParamsLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCommonCompressRb) {
                    selectedModeRb = commonModeRb;
                    compressParams.setMode(1);
                    compressParams.setQuality(50);
                    qualitySeekBar.setProgress(50);
                    compressParams.setScale(100);
                    compressParamsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        //普通压缩，质量调节
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from the user or set in code, updates both the
                // label and the params.
                qualityText.setText(progress + "%");
                compressParams.setQuality(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //普通压缩，图片尺寸
        outputSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label rules: 1 shows the minimum text, 100 shows the original text, and 2–99
                // show a percentage, so 35 shows "35%". The scale is stored for every progress
                // value.
                if (progress > 1 && progress < 100) {
                    outputSizeText.setText(progress + "%");
                }
                if (progress == 1) {
                    outputSizeText.setText("最小");
                }
                if (progress == 100) {
                    outputSizeText.setText("原图");
                }
                compressParams.setScale(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //普通压缩，图片格式
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the format buttons to codes: original is 0, PNG is 1, JPG is 2 and WEBP is
                // 4.
                if (checkedId == R.id.mOriginFormatRb) {
                    compressParams.setFormat(0);
                } else if (checkedId == R.id.mPNGFormatRb) {
                    compressParams.setFormat(1);
                } else if (checkedId == R.id.mJPGFormatRb) {
                    compressParams.setFormat(2);
                } else if (checkedId == R.id.mWEBPFormatRb) {
                    compressParams.setFormat(4);
                }
            }
        });
    }

    @Override
    public void inject() {
        // Creates the presenter only when none is set yet.
        if (presenter == null) {
            presenter = new ImageCompressPresenter();
        }
    }

    /**
     * Binds the views and click targets that initEventAndData and the listeners use, so it must
     * run before them; initWidget calls it.
     */
    public final void initView() {
        photoRecycler = findViewById(R.id.mPhotoRlv);
        compressModeGroup = findViewById(R.id.mCompressModeRg);
        formatGroup = findViewById(R.id.mPhotoFormatRg);
        originFormatRb = findViewById(R.id.mOriginFormatRb);
        qualitySeekBar = findViewById(R.id.mQualitySb);
        outputSizeSeekBar = findViewById(R.id.mOutputSizeSb);
        qualityText = findViewById(R.id.mQualityTv);
        outputSizeText = findViewById(R.id.mOutputSizeTv);
        rightText = findViewById(R.id.mRightTv);
        compressParamsLayout = findViewById(R.id.mCompressParamsCl);
        aiModeRb = findViewById(R.id.mAICompressRb);
        commonModeRb = findViewById(R.id.mCommonCompressRb);
        findViewById(R.id.mLeftIv).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
        findViewById(R.id.mRightTv).setOnClickListener(this);
    }

    public final void compressPhotos() {
        // Returns if there is nothing to compress. Otherwise it opens the wheel progress dialog
        // and hands the paths and params to the presenter, which answers through CompressView
        // callbacks such as showCompressedImages.
        if (photoPaths == null || photoPaths.isEmpty()) {
            return;
        }
        // 开始压缩逻辑
        showWheelProgressDialog(0, "正在压缩...");
        presenter.compressImages(photoPaths, compressParams);
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress(int progress) {

    }

    @Override
    public void updateProgress(int current, int total) {

    }

    @Override
    public void showCompressResults(List<CompressResult> results) {

    }

    /**
     * Login rule: when the quota flag is set, login is demanded only if the free-use login
     * strategy is on. Without the flag, login is always demanded. Each redirect logs an analytics
     * event and stops.
     */
    public final void checkCompressPermission() {
        if (isPaidCompress) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                //登录检查
                RouteNavigator.openLoginPage(AiBitchCompressActivity.this);
                AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else {
            if (!AppConfig.isLoggedIn()) {
                //登录检查
                RouteNavigator.openLoginPage(AiBitchCompressActivity.this);
                AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        }
        boolean isVip = AppConfig.isVip();
        boolean isShowAdFreeCompressPic = AppConfig.isShowAdFreeCompressPic();
        // 会员的话直接压缩，（如果不是会员）还要检查是否开启广告位控制
        if (!isVip && isShowAdFreeCompressPic) {
            // Non-VIP users go through the ad confirmation when the ad flag is on. VIP users, or
            // anyone when the flag is off, get the plain hit dialog.
            showConfirmDialog();
            return;
        }

        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(mActivity, getString(cn.daltaro.zld.zip.zipcommonlib.R.string.dialog_hit_zip), null, null);
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                hitDialog.dismiss();
                // Logs the chosen mode's label. selectedModeRb is set to aiModeRb during init, so
                // it is present here.
                AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_PhotoZip", "Um_Key_ZipType", selectedModeRb.getText().toString());
                compressPhotos();
            }

            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    @Override
    public void showCompressedImages(List<CompressResult> compressedImages) {
        // Adds the batch size to local_compress_pic_num, which onClick subtracts from the free
        // allowance. For example, 7 used plus a batch of 3 stores 10.
        if (isPaidCompress) {
            //累加已使用的免费张数
            int size = compressedImages.size();
            int num = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
            ConfigHelper.putPref("local_compress_pic_num", num + size);
        }
        AppConfig.increaseCompressPicSuccessNum();
        //判断非Vip用户，压缩成功后的评分弹窗显示
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean mPraiseCloseConfigBean = AppConfig.getCommentConfig();
            // 次数相关
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfig = AppConfig.findLocationConfig(3);

            // The rating popup is posted only when every listed condition holds. Storing false
            // under is_show_praise_close_3 afterwards stops it from showing again.
            int compress_pic_success_num_min = mPraiseCloseConfigBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int start_app_nums = (int) ConfigHelper.getPref("start_app_nums", 0);
            // 压缩图片次数
            int num = (int) ConfigHelper.getPref("compress_pic_success_num", 0);
            // 是否显示评分弹窗（默认显示）
            boolean isNeedShow = (boolean) ConfigHelper.getPref("is_show_praise_close_3", true);


            if (locationConfig != null
                    && !AppConfig.isPraiseClose()
                    && !AppConfig.isCheckMode()
                    && !AppConfig.isTryFiveStartDone()
                    && !AppConfig.isFiveStar()
                    && mPraiseCloseConfigBean.getFunction_praise_close() == 1
                    && start_app_nums >= compress_pic_success_num_min
                    && num >= locationConfig.getTouch_num_popup()
                    && isNeedShow) {
                RxBus.getInstance().post(new ShowPraiseCloseEvent(3));
                ConfigHelper.putPref("is_show_praise_close_3", false);
            }
        }

        AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Sucess", "压缩成功");
        String packageName = getPackageName();
        // The three listed package names show the result dialog in place. Any other package copies
        // the results into an ArrayList for the Bundle, opens the result activity and finishes.
        switch (packageName) {
            case "com.example.zip.allround":
            case "com.example.zipfile.compress":
            case "com.example.unzip.rar":
                showSuccessDialog(compressedImages);
                break;
            default:
                Bundle bundle = new Bundle();
                ArrayList<CompressResult> compresses = new ArrayList<>(compressedImages);
                bundle.putParcelableArrayList(BitchResultActivity.compressedResultKey, compresses);
                startActivity(BitchResultActivity.class, bundle);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the real path of each picked item and ignores an empty selection. It then
        // refreshes the whole list and clears isInitialLoad so that later shrinks animate.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> localMediaList = PictureSelector.obtainSelectorList(data);
            List<String> purePhotoPaths = new ArrayList<>();
            for (LocalMedia localMedia : localMediaList) {
                String realPath = localMedia.getRealPath();
                purePhotoPaths.add(realPath);
            }
            if (purePhotoPaths.isEmpty()) {
                return;
            }
            photoPaths.addAll(purePhotoPaths);
            photoAdapter.notifyDataSetChanged();
            isInitialLoad = false;
            photoRecycler.post(heightUpdater);
            if (photoPaths.size() >= 20) {
                rightText.setVisibility(View.GONE);
            } else {
                rightText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat clicks before any branch runs.
        if (isFastRepeatClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.mLeftIv) {
            finish();
        } else if (viewId == R.id.mStartCompressTv) {
            // The list stays null if initEventAndData never loaded it.
            if (photoPaths == null) {
                return;
            }
            if (photoPaths.isEmpty()) {
                showErrorMsg("请添加照片");
                return;
            }
            int size = photoPaths.size();
            // Free quota: a window of free_compress_pic_time seconds, starting at
            // local_compress_pic_first_time, allows free_compress_pic_num images. The first press
            // stores the current time as the window start.
            long firstLaunchDateMillis = (long) ConfigHelper.getPref("local_compress_pic_first_time", 0L);
            int unitTime = (int) ConfigHelper.getPref("free_compress_pic_time", 0);;
            int unitNum = (int) ConfigHelper.getPref("free_compress_pic_num", 0);;
            if (firstLaunchDateMillis == 0L) {
                // 首次压缩，保存当前时间
                firstLaunchDateMillis = System.currentTimeMillis();
                ConfigHelper.putPref("local_compress_pic_first_time", firstLaunchDateMillis);
            }
            int local_num = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
            // Remaining free images in this window; for example, an allowance of 10 with 7 used
            // leaves 3.
            int remain = unitNum - local_num;
            if (!AppConfig.isVip()) {
                long currentTimeMillis = System.currentTimeMillis();
                // The window is in seconds, so it is scaled to milliseconds before comparing with
                // the elapsed time; for example, 3600 becomes 3,600,000 ms.
                if (currentTimeMillis - firstLaunchDateMillis <= unitTime * 1000) {
                    //在一个时间单位内
                    if (remain <= 0) {
                        //应该开通会员
                        boolean loginStrategy = AppConfig.isLoginStrategy();
                        // Quota used up: the user is sent to login when the login strategy
                        // requires it, and otherwise to the VIP page.
                        if (loginStrategy && !AppConfig.isLoggedIn()) {
                            //登录检查
                            RouteNavigator.openLoginPage(AiBitchCompressActivity.this);
                            AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                            return;
                        }
                        RouteNavigator.openVipComboWithClick(this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                    } else if (size <= remain) {
                        isPaidCompress = true;
                        checkCompressPermission();
                    } else {
                        boolean loginStrategy = AppConfig.isLoginStrategy();
                        if (loginStrategy && !AppConfig.isLoggedIn()) {
                            //登录检查
                            RouteNavigator.openLoginPage(AiBitchCompressActivity.this);
                            AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片_开始压缩");
                            return;
                        }
                        RouteNavigator.openVipComboWithClick(this, "免费压缩剩余" + remain + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                    }
                } else {
                    //不在一个时间单位内
                    firstLaunchDateMillis = System.currentTimeMillis();
                    // The window has expired, so it restarts now with a zero used count and the
                    // batch proceeds under the quota flag.
                    ConfigHelper.putPref("local_compress_pic_first_time", firstLaunchDateMillis);
                    ConfigHelper.putPref("local_compress_pic_num", 0);
                    isPaidCompress = true;
                    checkCompressPermission();
                }
            } else {
                // VIP users skip the quota entirely, and isPaidCompress keeps whatever value it
                // already had.
                checkCompressPermission();
            }
        } else if (viewId == R.id.mRightTv) {
            if (photoAdapter == null) {
                return;
            }
            if (photoPaths == null) {
                return;
            }
            // Enforces the same 20-photo cap that hides the add button.
            if (photoPaths.size() >= 20) {
                showErrorMsg("您最多添加20张照片");
                return;
            }
            //创建选择器，进入相册
            final int spanCount = 3;//每行显示个数
            // Opens the picker for JPEG and PNG images only, with a camera tile, 3 columns, a
            // minimum file size filter of 100, paging by 30 and previews. The maximum selection is
            // 20 minus the current count, so 14 listed photos allow 6 more. Results return to
            // onActivityResult.
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .isDirectReturnSingle(false)
                    .isDisplayCamera(true)
                    .setMaxSelectNum(20 - photoAdapter.getData().size())
                    .setImageSpanCount(spanCount)
                    .setFilterMinFileSize((long) (100))
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .setQueryOnlyMimeType(PictureMimeType.ofJPEG(), PictureMimeType.ofPNG())
                    .isPageStrategy(true, 30, true)
                    .isPreviewImage(true)//是否可预览图片
                    .isWithSelectVideoImage(false)//可选择视频和图片
                    .isPreviewImage(true)
                    .forResult(REQUEST_PICK_PHOTO);//结果回调onActivityResult code
        }
    }
}
