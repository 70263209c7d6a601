/*
 * Scan settings screen. Each control is loaded from SettingsReader and writes its changes back
 * through SettingsWriter under a scanner_* key. The picture and video switches store 1 or 0. The
 * minimum picture size field also pushes a scaled value into ImageScanDataDao. Each format row
 * opens a menu of fixed choices whose pick is shown and saved. initView must run before the title
 * is set, because it is what looks up navigationTitle.
 */
package cn.misatix.data.recover.core.mvp.ui.recover;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import j.AppContextHolder;

import o2.FormatArrays;

import y3.SettingsReader;
import y3.SettingsWriter;

import app.archive2.FileLogger;

public class RecoverSettingActivity extends BaseActivity  implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_recover_setting;
    }

    @Override
    public void onInitView() {
        setStatusBarLightMode(true);
        initView();
        navigationTitle.setText("扫描设置");
    }

    @Override
    public void initEventAndData() {

    }

    @Override
    public void inject() {

    }

    public TextView navigationTitle;
    public RelativeLayout navigationBar;
    public Switch picSwitch;
    public TextView picSizeText;
    public TextView picFormatText;
    public Switch videoSwitch;
    public TextView videoFormatText;
    public TextView audioFormatText;
    public TextView docFormatText;
    public EditText picSizeEdit;

    public final void initView() {
        navigationTitle = findViewById(R.id.tv_navigation_bar_center);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        picSwitch = findViewById(R.id.sw_pic);
        picSizeText = findViewById(R.id.tv_pic_size);
        picFormatText = findViewById(R.id.tv_pic_format);
        videoSwitch = findViewById(R.id.sw_video);
        videoFormatText = findViewById(R.id.tv_video_format);
        audioFormatText = findViewById(R.id.tv_audio_format);
        docFormatText = findViewById(R.id.tv_doc_format);
        picSizeEdit = findViewById(R.id.et_pic_size);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.ll_pic_size).setOnClickListener(this);
        findViewById(R.id.ll_pic_format).setOnClickListener(this);
        findViewById(R.id.ll_video_format).setOnClickListener(this);
        findViewById(R.id.ll_audio_format).setOnClickListener(this);
        findViewById(R.id.ll_doc_format).setOnClickListener(this);
        // The listener is attached before setChecked, so loading the stored state can also fire it
        // and write the same value back. Any nonzero stored value counts as on.
        picSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> SettingsWriter.put("scanner_pic_gallery", isChecked ? 1 : 0));
        picSwitch.setChecked(SettingsReader.getPicGallery() != 0);
        picSizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Long.valueOf throws for empty text, non-digits or values outside the long
                    // range; the catch then resets both the DAO limit and the stored setting to 0
                    // and logs the message. For input 500 the DAO gets 500 * 1024 = 512000, while
                    // the setting keeps 500.
                    long num = Long.valueOf(s.toString());
                    ImageScanDataDao.getInstance(getApplication()).setMinFileSize(num * 1024);
                    SettingsWriter.put("scanner_pic_min_size", num);
                } catch (Exception exception) {
                    ImageScanDataDao.getInstance(getApplication()).setMinFileSize(0L);
                    SettingsWriter.put("scanner_pic_min_size", 0L);
                    FileLogger.writeLog(AppContextHolder.getContext(), exception.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the text runs onTextChanged above, so opening the screen reapplies the stored
        // size to ImageScanDataDao and saves it again.
        picSizeEdit.setText("" + SettingsReader.getPicMinSize());
        // Same order as the picture switch: listener first, so the initial setChecked may write
        // the loaded value back.
        videoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> SettingsWriter.put("scanner_video_gallery", isChecked ? 1 : 0));
        videoSwitch.setChecked(SettingsReader.getVideoGallery() != 0);
        picFormatText.setText(SettingsReader.getPicFormat());
        videoFormatText.setText(SettingsReader.getVideoFormat());
        audioFormatText.setText(SettingsReader.getAudioFormat());
        docFormatText.setText(SettingsReader.getDocFormat());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The back arrow closes the screen. Each format row passes its own option array, label and
        // key to showFormatDialog.
        if (viewId == R.id.iv_navigation_bar_left) {
            finish();
        } else if (viewId == R.id.ll_pic_size) {

        } else if (viewId == R.id.ll_pic_format) {
            showFormatDialog(FormatArrays.picFormats, picFormatText, "scanner_pic_format");
        } else if (viewId == R.id.ll_video_format) {
            showFormatDialog(FormatArrays.videoFormats, videoFormatText,"scanner_video_format");
        } else if (viewId == R.id.ll_audio_format) {
            showFormatDialog(FormatArrays.audioFormats, audioFormatText,"scanner_audio_format");
        } else if (viewId == R.id.ll_doc_format) {
            showFormatDialog(FormatArrays.docFormats, docFormatText,"scanner_doc_format");
        }
    }

    /**
     * Builds a QMUI menu from formats. Choosing row which closes the dialog, shows formats[which]
     * in target and saves that same string under key, so the label and the stored value match
     * after a pick. Closing without a pick leaves both unchanged.
     */
    public final void showFormatDialog(String[] formats, TextView target, String key) {
        new QMUIDialog.MenuDialogBuilder(RecoverSettingActivity.this)
                .addItems(formats, (dialog, which) -> {
                    dialog.dismiss();
                    target.setText(formats[which]);
                    SettingsWriter.put(key, formats[which]);
                }).create(com.qmuiteam.qmui.R.style.QMUI_Dialog)
                .show();
    }
}
