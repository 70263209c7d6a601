/*
 * Shows one picked image with its pixel dimensions and byte size, and lets the user choose
 * compression mode, output size, format and quality, all written into the single shared
 * compressParams object. The radio groups and seek bar each update part of that object, and the
 * custom-size option opens CustomSizeDialog, whose helper listeners write back through the static
 * accessors and the isUpdatingSize flag. The start button passes the image path and compressParams
 * to the presenter, whose view callbacks then show progress and open a result screen.
 * initEventAndData relies on the views bound in initView.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.compress.CompressContract;
import app.compress.ImageCompressPresenter;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.shehuan.nicedialog.NiceDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.yanzhenjie.album.AlbumFile;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import params.CompressParams;

public class AiSingleCompressActivity extends BaseActivity<ImageCompressPresenter> implements CompressContract.CompressView, View.OnClickListener {
    public static final String EXTRA_PHOTO_INFO = "PHOTO_INFO";

    /**
     * Image read from the intent extra in initEventAndData; the start button does nothing while it
     * is null.
     */
    public AlbumFile albumFile;
    /**
     * One settings object, mutated in place by every listener and by the custom-size dialog, then
     * handed unchanged to the presenter.
     */
    public CompressParams compressParams = new CompressParams(0, 90, 100, new int[]{0, 0}, 0);

    public RadioGroup compressModeGroup;
    public RadioGroup photoSizeGroup;
    public RadioGroup photoFormatGroup;

    /**
     * Last preset size button checked; CancelClickListener re-checks it after the custom dialog is
     * dismissed, and it stays null until a preset fires the size listener.
     */
    public RadioButton lastSizeButton;
    /**
     * Shared by WidthTextWatcher and HeightTextWatcher so one watcher's setText on the other field
     * does not trigger that field's watcher in turn.
     */
    public boolean isUpdatingSize = false;
    public ConstraintLayout compressParamsLayout;

    public PhotoView photoView;
    public TextView originSizeText;

    public RadioButton aiCompressButton;
    public RadioButton commonCompressButton;

    public RadioButton originPhotoButton;
    public RadioButton mediumPhotoButton;
    public RadioButton smallPhotoButton;
    public RadioButton customPhotoButton;

    public IndicatorSeekBar qualitySeekBar;

    public ConstraintLayout seekTextLayout;

    public RadioButton originFormatButton;

    /**
     * Static accessors let the dialog listener classes reach this activity's state.
     */
    public static CompressParams getCompressParams(AiSingleCompressActivity activity) {
        return activity.compressParams;
    }

    public static RadioButton getLastSizeButton(AiSingleCompressActivity activity) {
        return activity.lastSizeButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_compress;
    }

    @Override
    public void setupViews() {
        StatusBarUtil.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1f);
        initView();
    }

    @Override
    public void initEventAndData() {
        // Without the extra there is no image to show or compress, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        albumFile = bundle.getParcelable(EXTRA_PHOTO_INFO);
        if (albumFile ==null) {
            finish();
            return;
        }
        photoView.setImageURI(Uri.fromFile(new File(albumFile.getPath())));

        // Picks a unit by byte count and prints two decimals; 1536 bytes is over 1024 and under 1
        // MiB, so byte2MemorySize(1536, 1024) gives 1.5 and the text is "1.50KB". Exactly 1024
        // bytes still prints as "1024B" because of the <= test.
        long length = albumFile.getSize();
        Formatter builder;
        String fileSize;
        if (length <= 1024) {
            fileSize = albumFile.getSize() + "B";
        } else if (length < 1024 * 1024) {
            double size = ConvertUtils.byte2MemorySize(albumFile.getSize(), 1024);
            builder = new Formatter();
            builder.format("%.2f", size);
            fileSize = builder + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            double size = ConvertUtils.byte2MemorySize(albumFile.getSize(), 1024 * 1024);
            builder = new Formatter();
            builder.format("%.2f", size);
            fileSize = builder + "MB";
        } else {
            double size = ConvertUtils.byte2MemorySize(albumFile.getSize(), 1024 * 1024 * 1024);
            builder = new Formatter();
            builder.format("%.2f", size);
            fileSize = builder + "GB";
        }
        // Index 0 is shown as width and index 1 as height, the same order the dialog uses.
        int[] sizeXY = ImageUtils.getSize(albumFile.getPath());

        originSizeText.setText("尺寸：" + sizeXY[0] + "X" + sizeXY[1] + "   /   大小：" + fileSize);
        originSizeText.setVisibility(View.VISIBLE);

        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
                // AI mode restores quality 90 and checks the original size and format buttons,
                // which runs the other group listeners (scale 100, format 0) if those buttons were
                // not already checked, then hides the manual settings.
                if (viewId == R.id.mAICompressRb) {
                    compressParams.setMode(0);
                    compressParams.setQuality(90);

                    originPhotoButton.setChecked(true);
                    originFormatButton.setChecked(true);
                    compressParamsLayout.setVisibility(View.GONE);
                } else if (viewId == R.id.mCommonCompressRb) {
                    compressParams.setMode(1);
                    compressParams.setQuality(80);

                    compressParamsLayout.setVisibility(View.VISIBLE);
                    qualitySeekBar.setProgress(25.0F);
                }
            }
        });

        photoSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int viewId) {
                // Presets set scale 100, 70 or 30 and remember their button; the custom option
                // changes neither, so cancelling the dialog can return to the previous preset.
                if (viewId == R.id.mOriginPhotoRb) {
                    compressParams.setScale(100);
                    lastSizeButton = originPhotoButton;
                } else if (viewId == R.id.mMediumPhotoRb) {
                    compressParams.setScale(70);
                    lastSizeButton = mediumPhotoButton;
                } else if (viewId == R.id.mSmallPhotoRb) {
                    compressParams.setScale(30);
                    lastSizeButton = smallPhotoButton;
                } else if (viewId == R.id.mCustomPhotoRb) {
                    showSizeDialog();
                }
            }
        });
        photoFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
                // Each format button stores a numeric code that the presenter reads from
                // compressParams.
                if (viewId == R.id.mOriginFormatRb) {
                    compressParams.setFormat(0);
                } else if (viewId == R.id.mPNGFormatRb) {
                    compressParams.setFormat(1);

                } else if (viewId == R.id.mJPGFormatRb) {
                    compressParams.setFormat(2);

                } else if (viewId == R.id.mWEBPFormatRb) {
                    compressParams.setFormat(4);

                }
            }
        });

        // 进度 20/40/60/80 对应质量 80/60/40/20
        qualitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Any progress other than the four listed values leaves the current quality
                // unchanged.
                switch (seekBar.getProgress()) {
                    case 20:
                        compressParams.setQuality(80);
                        break;
                    case 40:
                        compressParams.setQuality(60);
                        break;
                    case 60:
                        compressParams.setQuality(40);
                        break;
                    case 80:
                        compressParams.setQuality(20);
                        break;
                }
            }
        });

    }

    /**
     * Binds every view field and the two click targets; the listeners in initEventAndData
     * dereference these fields.
     */
    public final void initView() {
        photoView = (PhotoView) findViewById(R.id.mPhotoViewPv);
        originSizeText = (TextView) findViewById(R.id.mOriginSizeTv);
        aiCompressButton = (RadioButton) findViewById(R.id.mAICompressRb);
        commonCompressButton = (RadioButton) findViewById(R.id.mCommonCompressRb);
        originPhotoButton = (RadioButton) findViewById(R.id.mOriginPhotoRb);
        mediumPhotoButton = (RadioButton) findViewById(R.id.mMediumPhotoRb);
        smallPhotoButton = (RadioButton) findViewById(R.id.mSmallPhotoRb);
        qualitySeekBar = (IndicatorSeekBar) findViewById(R.id.mQualitySeekBar);
        seekTextLayout = (ConstraintLayout) findViewById(R.id.mSeekTextCl);
        originFormatButton = (RadioButton) findViewById(R.id.mOriginFormatRb);
        customPhotoButton = (RadioButton) findViewById(R.id.mCustomPhotoRb);
        compressModeGroup = findViewById(R.id.mCompressModeRg);
        photoSizeGroup = findViewById(R.id.mPhotoSizeRg);
        photoFormatGroup = findViewById(R.id.mPhotoFormatRg);
        compressParamsLayout = findViewById(R.id.mCompressParamsCl);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
    }

    /**
     * Creates the presenter only once, keeping any instance already set.
     */
    @Override
    public void inject() {
        if (this.presenter == null) {
            this.presenter = new ImageCompressPresenter();
        }
    }

    @Override
    public void showProgress(int progress) {
    }


    @Override
    public void hideProgress() {
    }

    /**
     * This callback only reports failure to the user.
     */
    @Override
    public void showCompressResults(List<CompressResult> results) {
        showToast("压缩失败");
    }

    /**
     * Results are copied into an ArrayList because the Bundle stores parcelable lists of that
     * type; one result opens the single-result screen, any other count the batch screen, and this
     * activity closes either way.
     */
    @Override
    public void showCompressedImages(List<CompressResult> results) {

        Bundle bundle = new Bundle();
        ArrayList<CompressResult> list = new ArrayList<>(results);
        if (results.size() == 1) {
            bundle.putParcelableArrayList("SINGLE_RESULT_KEY", list);
            startActivity(SingleResultActivity.class, bundle);
        } else {
            bundle.putParcelableArrayList(BitchResultActivity.compressedResultKey, list);
            startActivity(BitchResultActivity.class, bundle);
        }
        finish();
    }

    /**
     * progress is shown plus one, so the first of 3 images reads "1/3".
     */
    @Override
    public void updateProgress(int progress, int cnt) {
        showLoadingCustomMsgDialogOfNoCancelable("正在压缩..." + (progress + 1) + "/" + cnt);
    }

    /**
     * The presenter's width and height seed the dialog fields and the aspect ratio its watchers
     * keep; setOutCancel(false) leaves only the dialog's own buttons to close it.
     */
    public final void showSizeDialog() {
        int[] size = presenter.readImageSize(albumFile.getPath());
        NiceDialog.init().setLayoutId(R.layout.dialog_custom_size).setConvertListener(new CustomSizeDialog(this, size)).setMargin(30)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    /**
     * Quick repeated taps are dropped before any action, so the start button cannot queue two
     * compressions.
     */
    @Override
    public void onClick(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.iv_navigation_bar_left) {
            finish();
        } else if (viewId == R.id.mStartCompressTv) {
            if (albumFile == null) {
                return;
            }
            // Compression is always given a one-element list holding this image's path.
            showWheelProgressDialog(0, "正在压缩...");
            List<String> images = new ArrayList<>();
            images.add(albumFile.getPath());
            presenter.compressImages(images, compressParams);
        }
    }
}
