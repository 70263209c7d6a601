/*
 * Lets the user shrink one image, whose path comes from the launching intent, either with a
 * percentage slider or with typed pixel dimensions, and hands the job to ImageCompressPresenter
 * through CompressContract. initWindow binds the views before initEventAndData reads the path,
 * measures the image and wires the listeners, so the view fields must be set first. Pressing start
 * builds compressParams and checks a free quota kept in preferences. It then passes through login,
 * ad-confirm or hint dialogs before requestCompress runs. Results arrive in showCompressedImages,
 * which updates the quota count, may post a praise event, and then shows a result dialog or opens
 * a result screen.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.event.RxBus;
import app.compress.CompressContract;
import app.compress.ImageCompressPresenter;
import app.config.AppConfig;
import app.config5.RouteNavigator;
import app.dialog.AdHitDialog;
import app.media.FileSizeFormatter;
import params.CompressParams;
import app.config7.ConfigHelper;
import compressdialog.ResultDialog;
import app.util3.AnalyticsHelper;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view; the three progress callbacks are empty, so only the result
 * callbacks change the screen.
 */
public class PhotoSizeCompressActivity extends BaseActivity<ImageCompressPresenter> implements CompressContract.CompressView {

    /**
     * Extras key whose string value is the path of the image to compress; initEventAndData closes
     * the screen when it is absent.
     */
    public static final String PHOTO_INFO_KEY = "PHOTO_INFO";

    public EditText widthEdit;
    public EditText heightEdit;
    public CheckBox rateCheckBox;
    public ImageView photoImage;
    public TextView startCompressText;
    public RadioGroup compressTypeGroup;
    public SeekBar outputSeekBar;
    public ConstraintLayout dbCompressLayout;
    public ConstraintLayout customSizeLayout;
    public TextView infoText;
    public TextView descText;
    public TextView outputSizeText;
    public ImageView leftImage;

    public RadioButton dbCompressRadio;
    public RadioButton customSizeRadio;
    /**
     * Holds the radio button of the chosen mode; its label is sent as the analytics value when the
     * hint dialog is confirmed. Starts as dbCompressRadio.
     */
    public RadioButton currentRadio;

    public String photoPath;
    /**
     * Guard shared by both size watchers: it is set while one field writes the other, so the
     * second watcher returns at once instead of writing back.
     */
    public boolean isUpdatingText = false;
    /**
     * Width at index 0 and height at index 1, read once from the file; used for the info line, the
     * ratio maths and resetting the size fields.
     */
    public int[] imageSize;
    public AdHitDialog confirmDialog;
    public ResultDialog resultDialog;
    /**
     * Set true when the free quota admits this run; it decides whether a success adds to the local
     * count and which login rule startCompressClick applies. Nothing in this class sets it back to
     * false.
     */
    public boolean isLocalCompress;
    public BaseHitDialog hitDialog;
    /**
     * Built anew on each start press and read later by requestCompress, so it must be set before
     * that call.
     */
    public CompressParams compressParams;
    public boolean isCompressing = false;

    @Override
    public void updateProgress(int progress, int size) {
    }

    @Override
    public void showProgress(int file) {
    }

    @Override
    public void hideProgress() {
    }

    /**
     * 展示压缩图片结果
     */
    @Override
    public void showCompressedImages(List<CompressResult> bitmaps) {
        // Closes the loading dialog shown by requestCompress or the slider handler before any
        // branch below.
        dismissLoadingDialog();
        if (isLocalCompress) {
            // Adds the number of results to the stored local count, which the start handler
            // compares with the free allowance; for example, 3 stored plus 1 result stores 4.
            int localCompressSuccessSize = bitmaps.size();
            int compressCount = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
            ConfigHelper.putPref("local_compress_pic_num", compressCount + localCompressSuccessSize);
        }
        AppConfig.getConfig();
        // Only non-VIP users can trigger the praise event.
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean praiseCloseBean = null;
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfigBean = null;
            praiseCloseBean = AppConfig.getPraiseCloseConfig();
            locationConfigBean = AppConfig.getPraiseLocationConfig(3);
            int launchNum = praiseCloseBean.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int appLaunchNum = (int) ConfigHelper.getPref("start_app_nums", 0);
            int compressSuccessNum = (int) ConfigHelper.getPref("compress_pic_success_num", 0);
            boolean isShowPraiseDialog = (boolean) ConfigHelper.getPref("is_show_praise_close_3", true);
            // Every condition must hold: a location config for slot 3, praise not done, not an
            // audit build, praise not hidden, not the first launch day, the close feature switched
            // on (value 1), enough app launches, enough successful compressions and the one-shot
            // flag still true.
            if (locationConfigBean != null && !AppConfig.isPraiseDone() && !AppConfig.isAuditVersion() && !AppConfig.isHidePraise() && !AppConfig.isFirstDayLaunch() && (praiseCloseBean.getFunction_praise_close() == 1) && appLaunchNum >= launchNum
                    && compressSuccessNum >= locationConfigBean.getTouch_num_popup() && isShowPraiseDialog) {
                RxBus.getInstance().post(new ShowPraiseCloseEvent(3));
                // Dropping the flag makes later successes skip this branch while the stored value
                // stays false.
                ConfigHelper.putPref("is_show_praise_close_3", false);
            }
        }
        AnalyticsHelper.onEvent(getViewContext(), "Um_Event_PhotoStartZip",
                "Um_Key_Sucess", "压缩成功");
        // The three listed package names show the result dialog in place; any other package opens
        // BitchResultActivity with the results and closes this screen.
        switch (getPackageName()) {
            case "com.example.firstapp":
                showResultDialog(bitmaps);
                break;
            case "com.example.secondapp":
                showResultDialog(bitmaps);
                break;
            case "com.example.thirdapp":
                showResultDialog(bitmaps);
                break;
            default:
                Bundle bundle = new Bundle();
                // Copied into an ArrayList because putParcelableArrayList takes that type.
                ArrayList<CompressResult> compressedResults = new ArrayList<>(bitmaps);
                bundle.putParcelableArrayList(BitchResultActivity.compressedResultKey, compressedResults);
                startActivity(BitchResultActivity.class, bundle);
                finish();
                break;
        }
    }

    /**
     * Only hides the loading dialog; results delivered this way are not shown.
     */
    @Override
    public void showCompressResults(List<CompressResult> imagePaths) {
        dismissLoadingDialog();
    }

    @Override
    public void initWindow() {
        // Sets the status bar colour, then binds the views, which must happen before
        // initEventAndData touches any view field.
        StatusBarUtil.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0f);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_size_compress;
    }

    @Override
    public void initEventAndData() {
        // Each missing input (no extras, no path, unreadable size) ends the screen early, so the
        // code below can rely on photoPath and imageSize being set.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        photoPath = bundle.getString(PHOTO_INFO_KEY);
        if (photoPath == null) {
            finish();
            return;
        }
        imageSize = presenter.readImageSize(photoPath);
        if (imageSize == null) {
            showErrorMsg("图像文件损坏或不存在");
            finish();
            return;
        }
        File photoFile = new File(photoPath);
        String fileSize = FileSizeFormatter.formatFileSize(photoFile.length());
        // The before and after lines start identical because nothing has been compressed yet.
        infoText.setText("压缩前：" + imageSize[0] + "X" + imageSize[1] + "   大小：" + fileSize +
                "\n压缩后：" + imageSize[0] + "X" + imageSize[1] + "   大小：" + fileSize);
        photoImage.setImageURI(Uri.fromFile(photoFile));
        //添加监听，根据比例自动调整宽高
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips changes made by the other watcher or by the clamp below.
                if (isUpdatingText) {
                    return;
                }
                try {
                    // Linking only applies while the keep-ratio box is checked.
                    if (!rateCheckBox.isChecked()) {
                        return;
                    }
                    String widthString = s.toString();
                    // Empty text counts as 0; non-numeric text makes parseInt throw, and the catch
                    // resets the guard and ignores the edit.
                    int widthInt = Integer.parseInt(widthString.isEmpty() ? "0" : widthString);
                    // Example: a 4000x3000 image gives 0.75, so typing 2000 sets the height to
                    // 1500.
                    float hwRate = (float) imageSize[1] / (float) imageSize[0];
                    int heightInt = (int) (widthInt * hwRate);
                    isUpdatingText = true;
                    // Caps the height at 9999. For a 1000x4000 image (ratio 4.0), width 3000 gives
                    // 12000, so the width is rewritten to 2499 and the height to 9999. The rewrite
                    // does not re-enter because the guard is already set.
                    if (heightInt > 9999) {
                        //进行宽高限制
                        widthInt = (int) (9999 / hwRate);
                        widthEdit.setText(widthInt + "");
                        heightInt = 9999;
                    }
                    heightEdit.setText(heightInt + "");
                    isUpdatingText = false;
                } catch (Exception e) {
                    // Clears the guard on failure so later edits are not ignored.
                    isUpdatingText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdatingText) {
                    return;
                }
                try {
                    if (!rateCheckBox.isChecked()) {
                        return;
                    }
                    // Despite its name, widthString holds the height text here.
                    String widthString = s.toString();
                    int heightInt = Integer.parseInt(widthString.isEmpty() ? "0" : widthString);
                    // Mirrors the width watcher with the ratio inverted: a 4000x3000 image gives
                    // about 1.333, so height 1500 sets the width to 2000. A width above 9999 is
                    // capped the same way, with the height recomputed.
                    float wrRate = (float) imageSize[0] / (float) imageSize[1];
                    int widthInt = (int) (heightInt * wrRate);
                    isUpdatingText = true;
                    if (widthInt > 9999) {
                        //进行宽高限制
                        heightInt = (int) (9999 / wrRate);
                        heightEdit.setText(heightInt + "");
                        widthInt = 9999;
                    }
                    widthEdit.setText(widthInt + "");
                    isUpdatingText = false;
                } catch (Exception e) {
                    isUpdatingText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        startCompressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPath == null) {
                    return;
                }
                // -1 means no mode is selected, and then nothing happens.
                int typeId = compressTypeGroup.getCheckedRadioButtonId();
                if (typeId == -1) {
                    return;
                }
                // Fresh parameters on each press; slider mode overwrites the scale with the slider
                // value, while custom mode sets scale 0 and the typed target size.
                compressParams = new CompressParams(0, 76, 100, new int[]{0, 0}, 0);
                if (typeId == R.id.mDbCompressRb) {
                    int outputSize = outputSeekBar.getProgress();
                    compressParams.setScale(outputSize);
                } else if (typeId == R.id.mCustomSizeCompressRb) {
                    int widthInt;
                    int heightInt;
                    try {
                        // Both fields must parse as positive ints, otherwise an error shows and no
                        // compression starts; empty text throws here, unlike in the watchers.
                        widthInt = Integer.parseInt(widthEdit.getText().toString());
                        heightInt = Integer.parseInt(heightEdit.getText().toString());
                    } catch (Exception e) {
                        showErrorMsg("请输入正确的尺寸");
                        return;
                    }
                    if (widthInt <= 0 || heightInt <= 0) {
                        showErrorMsg("请输入正确的尺寸");
                        return;
                    }
                    compressParams.setScale(0);
                    compressParams.setTargetSize(new int[]{widthInt, heightInt});
                }
                long first_time = 0;
                int free_compress_pic_time = 0;
                int free_compress_pic_num = 0;
                // Free quota state from preferences: the start of the free period, its length in
                // seconds and the allowed image count.
                first_time = (long) ConfigHelper.getPref("local_compress_pic_first_time", 0L);
                free_compress_pic_time = (int) ConfigHelper.getPref("free_compress_pic_time", 0);
                free_compress_pic_num = (int) ConfigHelper.getPref("free_compress_pic_num", 0);
                // The first press ever stamps the period start with the current time.
                if (first_time == 0) {
                    first_time = System.currentTimeMillis();
                    ConfigHelper.putPref("local_compress_pic_first_time", first_time);
                }
                int compressNum = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
                new StringBuilder().append("local_num:").append(compressNum);
                new StringBuilder().append("unitNum:").append(free_compress_pic_num);
                new StringBuilder().append("unitTime:").append(free_compress_pic_time);
                new StringBuilder().append("firstTime:").append(first_time);
                // Remaining free images; for example, an allowance of 10 with 7 used leaves 3.
                int compress_num = free_compress_pic_num - compressNum;
                if (!AppConfig.isVip()) {
                    // Seconds are scaled to milliseconds. Inside the period, zero or fewer
                    // remaining sends the user to login (when buying needs it) or to the VIP
                    // purchase screen, and one or more marks the run local and continues.
                    if ((System.currentTimeMillis() - first_time) <= free_compress_pic_time * 1000) {
                        if (compress_num <= 0) {
                            if (AppConfig.isBuyVipNeedLogin() && !AppConfig.isLogin()) {
                                RouteNavigator.toLogin(PhotoSizeCompressActivity.this);
                                AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                        "图片-开始压缩");
                            } else {
                                RouteNavigator.toBuyVip(PhotoSizeCompressActivity.this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                            }
                        } else if (1 <= compress_num) {
                            isLocalCompress = true;
                            startCompressClick();
                        } else {
                            new StringBuilder().append("SimplifyUtil.isShowCompressPicAd():").append(AppConfig.isShowCompressPicAd());
                            if (AppConfig.isBuyVipNeedLogin() && !AppConfig.isLogin()) {
                                RouteNavigator.toLogin(PhotoSizeCompressActivity.this);
                                AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                                        "图片_开始压缩");
                            } else {
                                RouteNavigator.toBuyVip(PhotoSizeCompressActivity.this, "免费压缩剩余" + compress_num + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                            }
                        }
                    } else {
                        //超出免费时段，重置计数
                        ConfigHelper.putPref("local_compress_pic_first_time", System.currentTimeMillis());
                        // Together with the new start time above, this zeroes the count, so the
                        // run begins a fresh period as local.
                        ConfigHelper.putPref("local_compress_pic_num", 0);
                        isLocalCompress = true;
                        startCompressClick();
                    }
                } else {
                    // VIP users skip the quota entirely; isLocalCompress keeps whatever value it
                    // already had.
                    startCompressClick();
                }
            }
        });
        // Matches the slider mode as the starting choice for the analytics label.
        currentRadio = dbCompressRadio;
        compressTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mDbCompressRb) {
                    currentRadio = dbCompressRadio;
                    dbCompressLayout.setVisibility(View.VISIBLE);
                    customSizeLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCustomSizeCompressRb) {
                    currentRadio = customSizeRadio;
                    customSizeLayout.setVisibility(View.VISIBLE);
                    dbCompressLayout.setVisibility(View.GONE);
                    // Switching to custom size refills both fields with the original dimensions;
                    // the height is written explicitly after the width, so both end at the
                    // original size.
                    widthEdit.setText(imageSize[0] + "");
                    heightEdit.setText(imageSize[1] + "");
                }
            }
        });
        outputSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the percentage from 2 to 99 and words for 1 and 100; 0 leaves
                // the label unchanged.
                if (progress > 1 && progress < 100) {
                    outputSizeText.setText(progress + "%");
                }
                if (progress == 1) {
                    outputSizeText.setText("最小");
                }
                if (progress == 100) {
                    outputSizeText.setText("原图");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (photoPath == null) {
                    return;
                }
                List<String> photoPaths = new ArrayList<>();
                photoPaths.add(photoPath);
                // On release, compresses the image at the slider value with a different
                // constructor and mode value than the start button; results come back through
                // showCompressedImages.
                CompressParams compressParams = new CompressParams(1, 76, outputSeekBar.getProgress(), new int[0], 0, true);
                isCompressing = true;
                showLoadingDialog();
                presenter.compressImages(photoPaths, compressParams);
            }
        });
        rateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The hint text shows only while the ratio is unlinked.
                descText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (isChecked) {
                    // Checking the box resets both fields to the original size, so the linked
                    // ratio starts from the true aspect, and it puts the cursor at the end of the
                    // width.
                    widthEdit.setText(imageSize[0] + "");
                    heightEdit.setText(imageSize[1] + "");
                    widthEdit.requestFocus();
                    widthEdit.setSelection(widthEdit.getText().toString().length());
                }
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the single path with the parameters built by the last start press; compressParams must
     * already be set.
     */
    public final void requestCompress() {
        showLoadingDialog();
        List<String> photoPaths = new ArrayList<>();
        photoPaths.add(photoPath);
        presenter.compressImages(photoPaths, compressParams);
    }

    /**
     * Looks up each view field; initWindow calls this before the data setup.
     */
    public final void initView() {
        widthEdit = findViewById(R.id.mWidthInputEt);
        heightEdit = findViewById(R.id.mHeightInputEt);
        rateCheckBox = findViewById(R.id.mRateCb);
        photoImage = findViewById(R.id.mPhotoIv);
        startCompressText = findViewById(R.id.mStartCompressTv);
        compressTypeGroup = findViewById(R.id.mCompressTypeRg);
        outputSeekBar = findViewById(R.id.mOutputSizeSb);
        dbCompressLayout = findViewById(R.id.mDbCompressCl);
        customSizeLayout = findViewById(R.id.mCustomSizeCl);
        infoText = findViewById(R.id.mInfoTv);
        descText = findViewById(R.id.mDescTv);
        outputSizeText = findViewById(R.id.mOutputSizeTv);
        leftImage = findViewById(R.id.mLeftIv);
        dbCompressRadio = findViewById(R.id.mDbCompressRb);
        customSizeRadio = findViewById(R.id.mCustomSizeCompressRb);
    }

    @Override
    public void inject() {
        // Creates the presenter only if none is set.
        if (presenter == null) {
            presenter = new ImageCompressPresenter();
        }
    }

    /**
     * The login rule depends on isLocalCompress: local runs need login only when the config asks
     * for it, and other runs always need it. Non-VIP users with compress ads on get the ad confirm
     * dialog instead; everyone else confirms in the hint dialog, whose right button logs the mode
     * and calls requestCompress.
     */
    public final void startCompressClick() {
        if (isLocalCompress) {
            if (AppConfig.isLocalCompressNeedLogin()) {
                if (!AppConfig.isLogin()) {
                    RouteNavigator.toLogin(PhotoSizeCompressActivity.this);
                    AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                            "图片-开始压缩");
                    return;
                }
            }
        } else {
            if (!AppConfig.isLogin()) {
                RouteNavigator.toLogin(PhotoSizeCompressActivity.this);
                AnalyticsHelper.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition",
                        "图片-开始压缩");
                return;
            }
        }
        if (!AppConfig.isVip()) {
            if (AppConfig.isShowCompressPicAd()) {
                showConfirmDialog();
                return;
            }
        }
        // Built once and reused; the listener is replaced on every call.
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(context,
                    getString(cn.daltaro.zld.zip.zipcommonlib.R.string.dialog_hit_zip), null, null);
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                hitDialog.dismiss();
                AnalyticsHelper.onEvent(getViewContext(), "Um_Event_PhotoZip", "Um_Key_ZipType", currentRadio.getText().toString());
                requestCompress();
            }
        });
        hitDialog.show();
    }

    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new AdHitDialog(this);
        }
        confirmDialog.setTitle("确认压缩图片吗？");
        confirmDialog.setListener(new AdHitDialog.ClickListener() {
            @Override
            public void onSure() {
                // Confirming only posts an insert-ad event with slot 6; requestCompress is not
                // called from here.
                RxBus.getInstance().post(new ShowInsertAdEvent(PhotoSizeCompressActivity.this, 6));
            }
        });
        confirmDialog.show();
    }

    public final void showResultDialog(List<CompressResult> results) {
        // The dialog is reused; its VIP state is refreshed and the title counts the results.
        if (resultDialog == null) {
            resultDialog = new ResultDialog(this);
        }
        resultDialog.updateVipState();
        String desc = "压缩成功(共" + results.size() + "张)，已保存至相册";
        resultDialog.setTitleText(desc);
        resultDialog.setListener(new ResultDialog.ResultListener() {
            @Override
            public void onShareClick() {

            }

            @Override
            public void onSaveClick() {

                // For the third listed package, saving posts a refresh event and closes; for
                // others it also posts tab events and opens the main screen before closing.
                switch (getPackageName()) {
                    case "com.example.thirdapp":
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        RxBus.getInstance().post(new ZipTabEvent(1));
                        RxBus.getInstance().post(new TabEvent(2));
                        RouteNavigator.toMain(PhotoSizeCompressActivity.this, 0);
                        finish();
                        break;
                }
            }

            @Override
            public void onClose() {
                // Same handling as onSaveClick: closing the dialog also refreshes the list and
                // leaves the screen.
                switch (getPackageName()) {
                    case "com.example.thirdapp":
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        RxBus.getInstance().post(new ZipTabEvent(1));
                        RxBus.getInstance().post(new TabEvent(2));
                        RouteNavigator.toMain(PhotoSizeCompressActivity.this, 0);
                        finish();
                        break;
                }
            }

            @Override
            public void onPreviewClick() {

            }
        });
        resultDialog.show();
    }
}
