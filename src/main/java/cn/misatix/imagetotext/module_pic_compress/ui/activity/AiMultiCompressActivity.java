/*
 * Lets the user choose how to compress a list of photo paths passed in through the launching
 * intent, then hands that list, a shared CompressParams and a batch name to
 * ImageCompressPresenter. Radio groups, seek bars and text watchers all write into the same
 * compressParams, sizeArray and selectedRadio state, so the mode chosen last decides what the
 * presenter receives. Pressing start runs a chain of gates: input checks, a free quota per time
 * window kept in preferences, login and membership checks, then an ad confirmation or a hint
 * dialog. Results come back through showCompressResults, go through a keep-or-discard dialog, and
 * then either show ResultDialog or open BitchResultActivity, depending on the package name.
 * initView must bind the view fields before initEventAndData runs, because initEventAndData uses
 * them without null checks.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.BitchCompressPhotoAdapter;
import cn.misatix.imagetotext.module_pic_compress.ui.dialog.CompressHelpPop;
import cn.misatix.imagetotext.module_pic_compress.ui.dialog.CompressUnitPop;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;

import app.dialog.AdHitDialog;
import dialog.ConfirmDialog;
import app.dialog.EditDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


import app.util3.TimeUtils;
import app.util3.DocumentFileUtils;
import app.util3.StatusBarUtil;
import util.FileNameUtils;
import app.util3.FileUtils2;
import app.util3.AndroidVersion;
import app.util3.AppLogger;
import app.util3.AnalyticsHelper;
import app.util3.DeviceInfo;

import app.config.AppConfig;
import app.config5.RouteNavigator;
import app.config5.AppRouter;

import params.CompressParams;

import app.compress.CompressContract;
import app.compress.ImageCompressPresenter;

import compressdialog.ResultDialog;
import compressdialog.SaveConfirmDialog;

import app.config4.PathConstants;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.share.ShareUtils;
import app.event.RxBus;
import app.media.GlideImageLoader;

// Multi-photo compression activity shared across brands.
public class AiMultiCompressActivity extends BaseActivity<ImageCompressPresenter> implements CompressContract.CompressView, View.OnClickListener {
    /**
     * Label for the output batch. initEventAndData fills it with a time-based default, the rename
     * dialog can replace it, and startCompress sends its text to the presenter.
     */
    public TextView nameText;
    /**
     * Shows how many free pictures are left. onResume sets or hides it, and hideProgress hides it
     * once the user is a member.
     */
    public TextView canUseNumText;
    public LinearLayout customSizeContainer;
    public RadioGroup compressModeGroup;
    public RadioGroup photoFormatGroup;
    public RadioButton originFormatRb;
    public RadioButton customSizeCompressRb;
    public RadioButton dengBiCompressRb;
    public RadioButton aiCompressRb;
    public RadioButton customSizeRb;
    /**
     * The mode button last accepted by the mode listener. When a mode is refused for several
     * photos, this button is checked again, and onClick and startCompress compare it by reference
     * to decide which checks and target size apply.
     */
    public RadioButton selectedRadio;
    public RecyclerView photoRecycler;
    public BitchCompressPhotoAdapter photoAdapter;
    public ConstraintLayout customSizeLayout;
    public ConstraintLayout paramsLayout;
    public EditText widthInput;
    public EditText heightInput;
    public EditText sizeInput;
    public CheckBox rateCheckBox;
    public SeekBar qualitySeekBar;
    public SeekBar outputSizeSeekBar;
    public TextView qualityText;
    public TextView outputSizeText;
    public TextView rightText;
    public TextView sizeText;
    public TextView sizeUnitText;
    public LinearLayout sizeUnitLayout;
    public ConstraintLayout forceParamsLayout;
    /**
     * Stops the two dimension watchers from triggering each other while one of them writes into
     * the other field.
     */
    public boolean ignoreTextChange = false;
    public RadioButton commonCompressRb;
    public boolean isFirstLoad = true;
    /**
     * Paths taken from the intent extras. The adapter is given this list and then told about each
     * removal and addition made to it here, so this list and the grid stay in step.
     */
    public List<String> photoPaths;
    /**
     * Width and height of the first photo in photoPaths, as read by the presenter. It supplies the
     * default values and the aspect ratio for custom pixel mode.
     */
    public int[] sizeArray;
    /**
     * Default parameters until a mode is chosen. The mode, quality, scale, target size and format
     * are later changed in place through its setters by the listeners and by onClick.
     */
    public CompressParams compressParams = new CompressParams(0, 76, 100, new int[]{0, 0}, 0);

    public SaveConfirmDialog confirmDialog;
    public EditDialog renameDialog;
    public CompressUnitPop unitPop;
    public CompressHelpPop helpPop;
    public ResultDialog resultDialog;
    public ConfirmDialog cancelDialog;
    public AdHitDialog confirmCompressDialog;

    public BaseHitDialog hintDialog;
    /**
     * Factor applied to the typed target size in startCompress. It is 1 when the unit popup picks
     * KB and 1024 when it picks MB, so typing 2 with MB selected sends 2048.
     */
    public int unitMultiplier = 1;

    /**
     * Request code passed to the picker and checked again in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK = 542;
    public static final String EXTRA_PHOTO_INFO = "BITCH_PHOTO_INFO";
    /**
     * True when the start was reached through the free-quota branches of onClick. It picks the
     * looser login rule in startCompressCheck, and it makes showCompressedImages add the result
     * count to the local usage counter.
     */
    public boolean isStartingCompress;


    /**
     * Runs once the user accepts the results. It updates the usage counters, may post a one-time
     * praise event, then either shows a result dialog or moves to a separate result screen.
     */
    @Override
    public void showCompressedImages(List<CompressResult> uriList) {
        // Adds the number of results to the stored count used against the free quota. For example,
        // a stored 3 plus 5 results gives 8, which onClick and onResume then subtract from the
        // quota.
        if (isStartingCompress) {
            int i = uriList.size();
            int localNum = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
            i += localNum;
            ConfigHelper.putPref("local_compress_pic_num", i);
        }
        AppConfig.increaseCompressPicSuccessNum();
        // Members never reach the praise prompt. For other users, every condition below must hold,
        // and the stored flag is cleared after posting, so the event is posted at most once per
        // stored state.
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean picCompressConfig = AppConfig.findLocationConfig(3);
            int minNum = commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startAppNums = (int) ConfigHelper.getPref("start_app_nums", 0);
            int compressPicSuccessNum = (int) ConfigHelper.getPref("compress_pic_success_num", 0);
            boolean isShowPraiseClose3 = (boolean) ConfigHelper.getPref("is_show_praise_close_3", true);
            if (picCompressConfig != null
                    && !AppConfig.isPraiseClose()
                    && !AppConfig.isCheckMode()
                    && !AppConfig.isTryFiveStartDone()
                    && !AppConfig.isFiveStar()
                    && commentConfig.getFunction_praise_close() == 1
                    && startAppNums >= minNum
                    && compressPicSuccessNum >= picCompressConfig.getTouch_num_popup()
                    && isShowPraiseClose3) {
                RxBus.getInstance().post(new ShowPraiseCloseEvent(3));
                ConfigHelper.putPref("is_show_praise_close_3", false);
            }
        }

        // Records the success event before the screen changes, because the default branch below
        // finishes this activity.
        AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Sucess", "压缩成功");
        int sourceCodeType = 0;
        // The six package names listed here show results in a dialog on this screen. Any other
        // package opens BitchResultActivity instead.
        switch (getPackageName()) {
            case "com.example.flavor.one":
            case "com.example.flavor.two":
            case "com.example.flavor.three":
            case "com.example.flavor.four":
            case "com.example.flavor.five":
            case "com.example.flavor.six":
                sourceCodeType = 1;
                break;
            default:
                sourceCodeType = 0;
                break;
        }
        switch (sourceCodeType) {
            case 1:
                showCompressResult(uriList);
                break;
            default:
                Bundle bundle = new Bundle();
                // Copied into an ArrayList because Bundle.putParcelableArrayList only accepts that
                // type.
                ArrayList<CompressResult> compressResultArrayList = new ArrayList<>(uriList);
                bundle.putParcelableArrayList(BitchResultActivity.compressedResultKey, compressResultArrayList);
                // Hands over the results and finishes, so back navigation does not return to a
                // screen whose compression is already done.
                startActivity(BitchResultActivity.class, bundle);
                finish();
                break;
        }
    }

    /**
     * 保存到相册
     */
    public final void saveToAlbum(List<CompressResult> uriList) {
        // Tracks whether every copy worked. A failed copy skips the scan broadcasts for that file
        // but does not stop the loop, so one failure makes the toast report failure even though
        // the other files were saved.
        boolean allCopied = true;
        for (CompressResult compressResult : uriList) {
            // Each compressed file keeps its own file name inside the album directory.
            String imgName = new File(compressResult.getResultPath()).getName();
            String albumDir = PathConstants.CAMERA_DIR;
            String albumPath = albumDir + File.separator + imgName;

            // The album directory is created before copying, so the copy has a target folder.
            FileUtils.createOrExistsDir(albumDir);
            // Copy to system album and notify MediaScanner.
            if (!FileUtils.copy(compressResult.getResultPath(), albumPath)) {
                allCopied = false;
                continue;
            }
            // These broadcasts ask the media scanner to index the new file, so it appears in
            // gallery apps without a rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(albumPath))));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(albumPath))));
        }
        showToast(allCopied ? "保存成功" : "保存失败");
    }


    /**
     * Reuses a single dialog instance but sets a fresh listener on every call. Confirming only
     * posts ShowInsertAdEvent with code 6. Compression itself starts when showProgress later
     * receives that same code.
     */
    public final void showConfirmCompressDialog() {
        if (confirmCompressDialog == null) {
            confirmCompressDialog = new AdHitDialog(this);
        }
        confirmCompressDialog.setTitle("确认压缩图片吗？");
        confirmCompressDialog.setListener(new AdHitDialog.ClickListener() {
            @Override
            public void onSure() {
                RxBus.getInstance().post(new ShowInsertAdEvent(AiMultiCompressActivity.this, 6));
            }
        });
        confirmCompressDialog.show();
    }

    /**
     * Confirming cancels the presenter's running job and closes the wheel progress, while the
     * other button only closes the prompt.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(this, "图片正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                cancelDialog.dismiss();

                presenter.cancelCompress();
                closeWheelProgressDialog();
            }

            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    public final void showHelpPop() {
        if (helpPop == null) {
            helpPop = new CompressHelpPop(this);
        }
        helpPop.showPopupWindow();
    }

    /**
     * Asks whether to keep the results. Keeping them passes to showCompressedImages. Declining
     * checks the proportional-scale button, which fires the mode listener and resets
     * compressParams to that mode's defaults, and it clears the typed target size.
     */
    public final void showResultDialog(List<CompressResult> uriList) {
        if (confirmDialog == null) {
            confirmDialog = new SaveConfirmDialog(this);
        }
        confirmDialog.setListener(new SaveConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                showCompressedImages(uriList);
            }

            @Override
            public void onCancel() {
                dengBiCompressRb.setChecked(true);
                sizeInput.setText("");
                selectedRadio = dengBiCompressRb;
            }
        });
        confirmDialog.show();
    }

    /**
     * A smaller set of four package names stays on this screen without posting the tab events. All
     * other packages post both tab-switch events before the dialog is filled.
     */
    public final void showCompressResult(List<CompressResult> uriList) {
        int sourceCodeType = 0;
        switch (getPackageName()) {
            case "com.example.flavor.one":
            case "com.example.flavor.three":
            case "com.example.flavor.four":
            case "com.example.flavor.six":
                sourceCodeType = 1;
                break;
            default:
                sourceCodeType = 0;
                break;
        }
        switch (sourceCodeType) {
            case 1:
                break;
            default:
                RxBus.getInstance().post(new ZipTabEvent(1));
                RxBus.getInstance().post(new TabEvent(2));
                break;
        }
        if (resultDialog == null) {
            resultDialog = new ResultDialog(this);
        }
        // The dialog is dismissed before its texts and listener are replaced, so a dialog already
        // on screen is refreshed rather than shown twice.
        resultDialog.dismiss();
        // Members are told that the files are already in the album, while other users are pointed
        // to the compression list.
        if (AppConfig.isVip()) {
            resultDialog.setTitleText("压缩成功(共" + uriList.size() + "张)，已保存至相册");
            resultDialog.setPathText("存储路径:手机储存/DCIM/Camera/图片压缩");
        } else {
            resultDialog.setTitleText("照片压缩成功(共" + uriList.size() + "张)");
            resultDialog.setPathText("存储路径：已自动保存至【压缩列表】");
        }
        resultDialog.setListener(new ResultDialog.ResultListener() {
            @Override
            public void onSaveClick() {
                // The main button's text decides its role. When it reads the acknowledgment text,
                // it closes the flow; otherwise it saves to the album, which requires membership
                // when saving to the album is a member-only feature.
                if (resultDialog.getButtonText().equals("我知道了")) {
                    // Both branches post PicCompressUpdateEvent before finishing, so other screens
                    // can refresh their lists. Only the default branch also reopens the main
                    // screen.
                    switch (getPackageName()) {
                        case "com.example.flavor.one":
                        case "com.example.flavor.three":
                        case "com.example.flavor.four":
                        case "com.example.flavor.six":
                            RxBus.getInstance().post(new PicCompressUpdateEvent());
                            finish();
                            break;
                        default:
                            RxBus.getInstance().post(new PicCompressUpdateEvent());
                            RouteNavigator.openMain(AiMultiCompressActivity.this, 0);
                            finish();
                            break;
                    }
                } else {
                    if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
                        RouteNavigator.openVipComboWithClick(AiMultiCompressActivity.this, "该操作属于会员权限", "压缩_保存相册");
                    } else {
                        saveToAlbum(uriList);
                    }
                }
            }

            @Override
            public void onShareClick() {
                // Converts every result path to a File, because the share helpers below take File
                // objects.
                ArrayList<File> fileList = new ArrayList<>();
                for (CompressResult file : uriList) {
                    String resultPath = file.getResultPath();
                    fileList.add(new File(resultPath));
                }
                // Non-members are sent to login or to the membership page when sharing is
                // restricted, and no file is shared on that path.
                if (!AppConfig.isVip() && AppConfig.isShareVip()) {
                    if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                        DeviceInfo.showLoginOrDefaultPopup(AiMultiCompressActivity.this);
                        AnalyticsHelper.trackEventWithParam(AiMultiCompressActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                    } else {
                        // 分享
                        RouteNavigator.openVipComboWithClick(AiMultiCompressActivity.this, "该操作属于会员权限", "分享_免费个数不足");
                    }
                } else {
                    if (fileList.size() == 1) {
                        // On Android 11 and later, one file under another app's Android/data
                        // directory is shared through DocumentFileUtils instead of a direct File
                        // share, and the method returns there.
                        if (AndroidVersion.isAtLeastR() && fileList.get(0).getAbsolutePath().contains("Android/data") && !fileList.get(0).getAbsolutePath().contains(getPackageName())) {
                            DocumentFileUtils.shareFile(AiMultiCompressActivity.this, fileList.get(0).getAbsolutePath());
                            return;
                        }
                        // A single image goes to the share popup attached to the result dialog, a
                        // single file of another type goes to the generic share, and several files
                        // are shared together.
                        if (FileUtils2.isImageExtension(FileNameUtils.getExtension(fileList.get(0).getAbsolutePath()))) {
                            ShareUtils.showSharePopupForDialog(AiMultiCompressActivity.this, resultDialog.getDialog(), fileList.get(0));
                        } else {
                            AndroidVersion.shareFile(AiMultiCompressActivity.this, fileList.get(0));
                        }
                    } else {
                        AndroidVersion.shareFiles(AiMultiCompressActivity.this, fileList);
                    }
                }

            }

            @Override
            public void onPreviewClick() {
                FileBean fileBean = new FileBean();
                // Only the first result is previewed, so this relies on uriList holding at least
                // one entry.
                String resultPath = uriList.get(0).getResultPath();
                fileBean.setPath(resultPath);
                if (FileUtils2.isImageExtension(FileNameUtils.getExtension(resultPath))) {
                    AndroidVersion.previewImage(AiMultiCompressActivity.this, fileBean, 111);
                } else {
                    AppRouter.openVideoPreview(AiMultiCompressActivity.this, fileBean.getPath(), 1);
                }
            }

            @Override
            public void onClose() {
                // Closing posts the same update event as the acknowledgment button. The default
                // packages also switch tabs and reopen the main screen before finishing.
                switch (getPackageName()) {
                    case "com.example.flavor.one":
                    case "com.example.flavor.three":
                    case "com.example.flavor.four":
                    case "com.example.flavor.six":
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        RxBus.getInstance().post(new ZipTabEvent(1));
                        RxBus.getInstance().post(new TabEvent(2));
                        RouteNavigator.openMain(AiMultiCompressActivity.this, 0);
                        finish();
                        break;
                }
            }
        });
        resultDialog.show();
    }

    /**
     * The chosen multiplier is stored even when it is neither 1 nor 1024, but the unit label only
     * changes for those two values and otherwise stays KB.
     */
    public final void showUnitPop() {
        if (unitPop == null) {
            unitPop = new CompressUnitPop(this);
        }
        unitPop.setListener(new SfxSizeSelectPop.SizeSelectListener() {
            @Override
            public void onSizeSelected(int multiplier) {
                unitMultiplier = multiplier;
                String unit = "KB";
                switch (multiplier) {
                    case 1:
                        unit = "KB";
                        break;
                    case 1024:
                        unit = "MB(M)";
                        break;
                }
                sizeUnitText.setText(unit);
            }
        });
        unitPop.showPopupWindow(sizeUnitLayout);
    }


    /**
     * Both progress indicators are closed before the keep-or-discard dialog opens, so it is not
     * hidden behind them.
     */
    @Override
    public void showCompressResults(List<CompressResult> results) {
        dismissLoadingCustomDialog();
        closeWheelProgressDialog();
        showResultDialog(results);
    }

    /**
     * The dialog starts with the current batch name. An empty trimmed entry shows a toast and
     * leaves the dialog open, so the name is never set to blank.
     */
    public final void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new EditDialog(mActivity, "压缩名称", null, null);
        }
        MyXeditText editText = renameDialog.getInputEdit();
        renameDialog.setTitle("压缩名称");
        editText.setTextEx(nameText.getText());
        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String name = editText.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                renameDialog.dismiss();
                nameText.setText(name);
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * The login rule depends on how the call was reached. On the free-quota paths
     * (isStartingCompress true), login is needed only under the free-use login strategy. On the
     * member path, a logged-out user is always sent to login. After that, non-members with the ad
     * flag get the ad confirmation, and everyone else gets a hint dialog whose right button starts
     * compression.
     */
    public final void startCompressCheck() {
        if (isStartingCompress) {
            if (AppConfig.isFreeUseLoginStrategy()) {
                if (!AppConfig.isLoggedIn()) {
                    RouteNavigator.openLoginPage(AiMultiCompressActivity.this);
                    AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                    return;
                }
            }
        } else {
            if (!AppConfig.isLoggedIn()) {
                RouteNavigator.openLoginPage(AiMultiCompressActivity.this);
                AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        }
        if (!AppConfig.isVip() && AppConfig.isShowAdFreeCompressPic()) {
            showConfirmCompressDialog();
        } else {
            if (hintDialog == null) {
                hintDialog = new BaseHitDialog(mActivity, getString(cn.daltaro.zld.zip.zipcommonlib.R.string.dialog_hit_zip), null, null);
            }
            hintDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onRightClick() {
                    hintDialog.dismiss();
                    // Logs the text of the selected mode button, so selectedRadio must not be null
                    // here. The mode setup in initEventAndData always assigns it.
                    AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_PhotoZip", "Um_Key_ZipType", selectedRadio.getText().toString());
                    startCompress();
                }

                @Override
                public void onLeftClick() {
                    hintDialog.dismiss();
                }
            });
            hintDialog.show();
        }
    }

    /**
     * Sends the current state to the presenter. A target size is sent only in specified-size mode.
     * In every other mode, or when parsing fails, the value stays 0, and the failure is only
     * logged.
     */
    public final void startCompress() {
        if (photoPaths == null || photoPaths.isEmpty()) {
            return;
        }

        int targetSize = 0;
        try {
            if (selectedRadio == customSizeRb) {
                targetSize = Integer.valueOf(sizeInput.getText().toString());
            }
        } catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
            e.printStackTrace();
        }
        // The typed number is multiplied by the unit factor. For example, 500 with KB sends 500,
        // and 500 with MB sends 512000.
        presenter.compressPhotos(photoPaths, compressParams, nameText.getText().toString(), targetSize * unitMultiplier);
    }

    /**
     * Only event code 6, the code posted with ShowInsertAdEvent from the confirmation dialog,
     * starts compression. Every other code is ignored.
     */
    @Override
    public void showProgress(int eventCode) {
        if (eventCode == 6) {
            startCompress();
        }
    }

    /**
     * Makes the status bar translucent with dark icons, then binds the views that initEventAndData
     * needs.
     */
    @Override
    public void initPage() {
        StatusBarUtil.setTranslucent(this);
        setStatusBarTextDark(true);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_multi_compress;
    }

    /**
     * Reads the photo list, builds the photo grid, and wires the mode, quality, scale and format
     * controls. It then picks a starting mode and fills in the default name and size text.
     */
    @Override
    public void initEventAndData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or an empty list there is nothing to compress, so the screen closes at
        // once.
        if (bundle == null) {
            finish();
            return;
        }
        photoPaths = bundle.getStringArrayList(EXTRA_PHOTO_INFO);
        if (photoPaths.isEmpty()) {
            finish();
            return;
        }
        sizeArray = presenter.readImageSize(photoPaths.get(0));
        // The add button is hidden once 30 photos are present, matching the 30-photo limit checked
        // in onClick.
        rightText.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
        // Two package names show the photos as a vertical list, and all others use a grid of four
        // columns.
        if (getPackageName().equals("com.example.flavor.two") || getPackageName().equals("com.example.flavor.six")) {
            photoRecycler.setLayoutManager(new LinearLayoutManager(this));
        } else {
            photoRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        }
        photoAdapter = new BitchCompressPhotoAdapter();
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setNewInstance(photoPaths);
        // Only the close icon inside each item is registered, so the child-click listener fires
        // just for that icon.
        photoAdapter.addChildClickViewIds(R.id.mCloseIv);
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The path is removed from the list the adapter shows. When the first photo goes,
                // sizeArray is read again from the new first photo, because the pixel defaults and
                // the aspect ratio always come from index 0.
                photoPaths.remove(position);
                if (position == 0 && !photoPaths.isEmpty()) {
                    sizeArray = presenter.readImageSize(photoPaths.get(0));
                }
                adapter.notifyItemRemoved(position);
                rightText.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
            }
        });
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                String item = photoAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("PREVIEW_PHOTO", item);
                startActivity(ChoosePreviewActivity.class, bundle);
            }
        });
        // Each branch records the button in selectedRadio, writes the mode's defaults into
        // compressParams, and shows only the panels that mode uses. Calling setProgress on a seek
        // bar also goes through its listener once that listener is registered, which writes the
        // same value again.
        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Mode 0 with quality 90, scale 100 and the original format. No parameter panel is
                // shown.
                if (checkedId == R.id.mAICompressRb) {
                    selectedRadio = aiCompressRb;
                    compressParams.setMode(0);
                    compressParams.setQuality(90);
                    qualitySeekBar.setProgress(90);
                    compressParams.setScale(100);
                    originFormatRb.setChecked(true);
                    paramsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCommonCompressRb) {
                    selectedRadio = commonCompressRb;
                    compressParams.setMode(1);
                    compressParams.setQuality(50);
                    qualitySeekBar.setProgress(50);
                    compressParams.setScale(100);
                    paramsLayout.setVisibility(View.VISIBLE);
                    forceParamsLayout.setVisibility(View.VISIBLE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                } else if (checkedId == R.id.mDengBiCompressRb) {
                    selectedRadio = dengBiCompressRb;
                    compressParams.setMode(0);
                    originFormatRb.setChecked(true);
                    paramsLayout.setVisibility(View.VISIBLE);
                    forceParamsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                    compressParams.setQuality(100);
                    outputSizeSeekBar.setProgress(50);
                    compressParams.setScale(50);
                } else if (checkedId == R.id.mCustomSizeCompressRb) {
                    // Custom pixel mode accepts a single photo only. Checking selectedRadio again
                    // fires this listener with the previous id, which re-applies that mode's
                    // defaults.
                    if (photoPaths.size() > 1) {
                        showToast("多张图片不能进行指定像素修改");
                        if (selectedRadio != null) {
                            selectedRadio.setChecked(true);
                        }
                        return;
                    }
                    selectedRadio = customSizeCompressRb;
                    paramsLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.VISIBLE);
                    // The width and height fields start at the first photo's real dimensions.
                    widthInput.setText("" + sizeArray[0]);
                    heightInput.setText("" + sizeArray[1]);
                } else if (checkedId == R.id.mCustomSizeRb) {
                    // Specified-size mode also needs exactly one photo, and it is refused in the
                    // same way.
                    if (photoPaths.size() > 1) {
                        showToast("多张图片,不能进行指定大小修改");
                        if (selectedRadio != null) {
                            selectedRadio.setChecked(true);
                        }
                        return;
                    }
                    try {
                        // Shows the first photo's current file size, so the user can choose a
                        // smaller target. A failed size lookup is logged and the old text stays.
                        sizeText.setText(ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(photoPaths.get(0))));
                    } catch (Exception e) {
                        AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                        e.printStackTrace();
                    }
                    selectedRadio = customSizeRb;
                    paramsLayout.setVisibility(View.GONE);
                    forceParamsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // Several photos start in AI mode, and a single photo starts in specified-size mode. The
        // mode listener is already set, so checking the button applies that mode's settings.
        if (photoPaths.size() > 1) {
            aiCompressRb.setChecked(true);
            selectedRadio = aiCompressRb;
        } else {
            customSizeRb.setChecked(true);
            selectedRadio = customSizeRb;
        }

        // The seek bar listeners are registered after the initial mode is applied, so the starting
        // setProgress calls above do not update these labels.
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
        outputSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 1 shows the minimum label, 100 shows the original label, and
                // values in between show a percentage, for example 40 shows 40%. Every value,
                // including 0, is written to the scale.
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
        photoFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the format buttons to the values 0, 1, 2 and 4. Any other id leaves the
                // format unchanged.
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

        // The default batch name is a fixed prefix followed by the current month, day, hour,
        // minute and second, in the pattern MMddHH_mm_ss.
        nameText.setText("图片压缩" + TimeUtils.formatDate(new Date(), "MMddHH_mm_ss"));

        // Shows the size of the first photo. A failed lookup is only logged.
        try {
            sizeText.setText(ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(photoPaths.get(0))));
        } catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field and wires the click handlers and the dimension watchers. It must run
     * before initEventAndData, which uses these fields.
     */
    public final void initView() {
        photoRecycler = (RecyclerView) findViewById(R.id.mPhotoRlv);
        compressModeGroup = (RadioGroup) findViewById(R.id.mCompressModeRg);
        photoFormatGroup = (RadioGroup) findViewById(R.id.mPhotoFormatRg);
        originFormatRb = (RadioButton) findViewById(R.id.mOriginFormatRb);
        qualitySeekBar = (SeekBar) findViewById(R.id.mQualitySb);
        outputSizeSeekBar = (SeekBar) findViewById(R.id.mOutputSizeSb);
        qualityText = (TextView) findViewById(R.id.mQualityTv);
        outputSizeText = (TextView) findViewById(R.id.mOutputSizeTv);
        rightText = (TextView) findViewById(R.id.mRightTv);
        paramsLayout = (ConstraintLayout) findViewById(R.id.mCompressParamsCl);
        forceParamsLayout = (ConstraintLayout) findViewById(R.id.mQiangLiParams);
        customSizeLayout = (ConstraintLayout) findViewById(R.id.mCustomSizeCl);
        widthInput = (EditText) findViewById(R.id.mWidthInputEt);
        heightInput = (EditText) findViewById(R.id.mHeightInputEt);
        rateCheckBox = (CheckBox) findViewById(R.id.mRateCb);
        originFormatRb = (RadioButton) findViewById(R.id.mOriginFormatRb);
        commonCompressRb = (RadioButton) findViewById(R.id.mCommonCompressRb);
        dengBiCompressRb = (RadioButton) findViewById(R.id.mDengBiCompressRb);
        aiCompressRb = (RadioButton) findViewById(R.id.mAICompressRb);
        customSizeRb = (RadioButton) findViewById(R.id.mCustomSizeRb);
        customSizeCompressRb = (RadioButton) findViewById(R.id.mCustomSizeCompressRb);
        customSizeContainer = (LinearLayout) findViewById(R.id.ll_custom_size);
        nameText = (TextView) findViewById(R.id.tv_name);
        canUseNumText = (TextView) findViewById(R.id.tv_canuse_num);
        sizeInput = (EditText) findViewById(R.id.et_size);
        sizeText = (TextView) findViewById(R.id.tv_size);
        sizeUnitLayout = (LinearLayout) findViewById(R.id.ll_size_unit);
        sizeUnitText = (TextView) findViewById(R.id.tv_size_unit);
        findViewById(R.id.mLeftIv).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
        findViewById(R.id.mRightTv).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_size_unit).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        // When keep-ratio is checked, typing a width sets the height to width times height/width
        // of the original, truncated. For example, a 4000 by 3000 photo with width 2000 gives
        // height 1500.
        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreTextChange) return;
                try {
                    if (rateCheckBox.isChecked()) {
                        // An empty field counts as 0. Text that does not parse throws, and the
                        // catch below clears the guard, so later edits still work.
                        int metaWidth = Integer.parseInt(s.toString().isEmpty() ? "0" : s.toString());
                        int i = (int) (metaWidth * ((float) sizeArray[1] / sizeArray[0]));
                        // The guard is raised before writing the other field, so that field's
                        // watcher returns at once instead of writing back into this one.
                        ignoreTextChange = true;
                        // The result is capped at 9999. Using the same 0.75 ratio, a width of
                        // 20000 would give height 15000, so the width is reset to 13332 and the
                        // height to 9999.
                        if (i > 9999) {
                            metaWidth = (int) (9999 / ((float) sizeArray[1] / sizeArray[0]));
                            widthInput.setText("" + metaWidth);
                            i = 9999;
                        }
                        heightInput.setText("" + i);
                        ignoreTextChange = false;
                    }
                } catch (Exception e) {
                    ignoreTextChange = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This is the mirror of the width watcher. It sets width to height times width/height, so
        // a 4000 by 3000 photo with height 1500 gives width 2000, with the same cap at 9999.
        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreTextChange) return;
                try {
                    if (rateCheckBox.isChecked()) {
                        int metaHeight = Integer.parseInt(s.toString().isEmpty() ? "0" : s.toString());
                        int i = (int) (metaHeight * ((float) sizeArray[0] / sizeArray[1]));
                        ignoreTextChange = true;
                        if (i > 9999) {
                            metaHeight = (int) (9999 / ((float) sizeArray[0] / sizeArray[1]));
                            heightInput.setText("" + metaHeight);
                            i = 9999;
                        }
                        widthInput.setText("" + i);
                        ignoreTextChange = false;
                    }
                } catch (Exception e) {
                    ignoreTextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Checking keep-ratio restores the original dimensions. The guard is not raised here, so
        // each write passes through the watchers, which recompute matching values from the same
        // ratio. The caret is then placed at the end of the width field.
        rateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    widthInput.setText("" + sizeArray[0]);
                    heightInput.setText("" + sizeArray[1]);
                    widthInput.requestFocus();
                    widthInput.setSelection(widthInput.getText().toString().length());
                }
            }
        });
    }

    /**
     * Creates the presenter only if none exists yet, so repeated calls keep the same instance.
     */
    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new ImageCompressPresenter();
        }
    }

    /**
     * Once the user is a member, the remaining-count label is hidden and any open result dialog is
     * asked to refresh its member state.
     */
    @Override
    public void hideProgress() {
        if (AppConfig.isVip()) {
            canUseNumText.setVisibility(View.GONE);
            ResultDialog dialog = resultDialog;
            if (dialog != null) {
                dialog.updateVipState();
            }
        }
    }

    /**
     * Appends the picked images' real paths to the shared list and redraws the whole grid. It also
     * updates the add button and shows the size of the first photo. An empty pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
            List<String> imagePath = new ArrayList<>();
            for (LocalMedia image : images) {
                imagePath.add(image.getRealPath());
            }
            if (imagePath.isEmpty()) return;
            photoPaths.addAll(imagePath);
            photoAdapter.notifyDataSetChanged();
            isFirstLoad = false;
            rightText.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
            try {
                sizeText.setText(ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(photoPaths.get(0))));
            } catch (Exception e) {
                AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated fast clicks are dropped before any handling happens.
        if (isFastRepeatClick()) return;
        int id = view.getId();
        if (id == R.id.mLeftIv) {
            finish();
        } else if (id == R.id.mStartCompressTv) {
            // A null list returns quietly, while an empty list tells the user to add photos.
            if (photoPaths == null) return;
            if (photoPaths.isEmpty()) {
                showErrorMsg("请添加照片");
                return;
            }
            // Both custom modes need exactly one photo, and specified-size mode also needs a typed
            // target size.
            if (selectedRadio == customSizeCompressRb) {
                if (photoPaths.size() > 1) {
                    showToast("多张图片不能进行指定像素修改");
                    return;
                }
            }
            if (selectedRadio == customSizeRb) {
                if (photoPaths.size() > 1) {
                    showToast("多张图片不能进行指定大小修改");
                    return;
                }
            }
            if (selectedRadio == customSizeRb) {
                if (TextUtils.isEmpty(sizeInput.getText().toString())) {
                    showToast("请输入指定文件大小");
                    return;
                }
            }
            // Width and height must parse and be positive. They are then stored as the target size
            // with the scale set to 0, so they are only written once they pass the checks.
            if (selectedRadio == customSizeCompressRb) {
                int width;
                int height;
                try {
                    width = Integer.parseInt(widthInput.getText().toString());
                    height = Integer.parseInt(heightInput.getText().toString());
                } catch (Exception e) {
                    showErrorMsg("请输入正确的尺寸");
                    return;
                }
                if (width <= 0 || height <= 0) {
                    showErrorMsg("请输入正确的尺寸");
                    return;
                }
                compressParams.setScale(0);
                compressParams.setTargetSize(new int[]{width, height});
            }
            // Free users may compress a limited number of pictures within each time window.
            int size = photoPaths.size();
            // The quota window starts when the first-time preference is missing (0). unitTime is
            // in seconds and unitNum is the number of pictures allowed per window.
            long firstTime = (long) ConfigHelper.getPref("local_compress_pic_first_time", 0L);
            int unitTime = (int) ConfigHelper.getPref("free_compress_pic_time", 0);
            int unitNum = (int) ConfigHelper.getPref("free_compress_pic_num", 0);
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
                ConfigHelper.putPref("local_compress_pic_first_time", firstTime);
            }
            int local_num = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
            new StringBuilder().append("local_num:").append(local_num);
            new StringBuilder().append("unitNum:").append(unitNum);
            new StringBuilder().append("unitTime:").append(unitTime);
            new StringBuilder().append("firstTime:").append(firstTime);

            // Remaining free pictures. For example, a quota of 10 with 7 used leaves 3. Four
            // selected photos are then refused with a message showing 3, while three photos go
            // ahead.
            int leftNum = unitNum - local_num;
            if (!AppConfig.isVip()) {
                // Once the window has passed, it restarts from now and the used count is reset to
                // 0. The start then goes ahead without comparing the selection with the quota.
                if (System.currentTimeMillis() - firstTime > unitTime * 1000) {
                    firstTime = System.currentTimeMillis();
                    ConfigHelper.putPref("local_compress_pic_first_time", firstTime);
                    ConfigHelper.putPref("local_compress_pic_num", 0);
                    isStartingCompress = true;
                    startCompressCheck();
                } else {
                    // With nothing left, the user is sent to login under the login strategy, or to
                    // the membership page otherwise, and compression does not start.
                    if (leftNum <= 0) {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            RouteNavigator.openLoginPage(AiMultiCompressActivity.this);
                            AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                        } else {
                            RouteNavigator.openVipComboWithClick(AiMultiCompressActivity.this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                        }
                        return;
                    } else {
                        if (size <= leftNum) {
                            isStartingCompress = true;
                            startCompressCheck();
                        } else {
                            new StringBuilder().append("SimplifyUtil.isShowCompressPicAd():").append(AppConfig.isShowAdFreeCompressPic());
                            if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                                RouteNavigator.openLoginPage(AiMultiCompressActivity.this);
                                AnalyticsHelper.trackEventWithParam(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片_开始压缩");
                            } else {
                                RouteNavigator.openVipComboWithClick(AiMultiCompressActivity.this, "免费压缩剩余" + leftNum + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                            }
                            return;
                        }
                    }
                }
            } else {
                // Members skip the quota and the isStartingCompress flag, so startCompressCheck
                // applies its stricter login rule to them.
                startCompressCheck();
            }
        } else if (id == R.id.mRightTv) {
            if (photoAdapter == null) return;
            if (photoPaths == null) return;
            // At most 30 photos, the same limit that hides the add button.
            if (photoPaths.size() >= 30) {
                showErrorMsg("您最多添加30张照片");
                return;
            }
            // Both custom modes allow only one photo, so adding is refused as soon as any photo is
            // present.
            if (selectedRadio == customSizeCompressRb) {
                if (photoPaths.size() >= 1) {
                    showToast("多张图片不能进行指定像素修改");
                    return;
                }
            }
            if (selectedRadio == customSizeRb) {
                if (photoPaths.size() >= 1) {
                    showToast("多张图片不能进行指定大小修改");
                    return;
                }
            }
            // The picker shows only JPEG and PNG images, and at most 30 minus the current count
            // can be selected. For example, with 26 photos present, up to 4 can be added.
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .isDisplayCamera(false)
                    .isPreviewImage(true)
                    .setMaxSelectNum(30 - photoAdapter.getData().size())
                    .setImageSpanCount(3)
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .setQueryOnlyMimeType(PictureMimeType.ofJPEG(), PictureMimeType.ofPNG())
                    .isPageStrategy(true, 30, true)
                    .isSelectZoomAnim(true)
                    .isGif(false)
                    .forResult(REQUEST_CODE_PICK);
        } else if (id == R.id.ll_name) {
            showRenameDialog();
        } else if (id == R.id.ll_size_unit) {
            showUnitPop();
        } else if (id == R.id.iv_help) {
            showHelpPop();
        }
    }

    @Override
    public void onDestroy() {
        // The result dialog is dismissed and its reference cleared before destruction, so it is
        // not left attached to a finished activity.
        ResultDialog dialog = resultDialog;
        if (dialog != null) {
            dialog.dismiss();
            resultDialog = null;
        }
        super.onDestroy();

    }

    /**
     * Recomputes the remaining free count each time the screen returns. The label is hidden for
     * members, when no quota is set (0), or when exactly 0 remain; otherwise, with a quota of 10
     * and 4 used, it shows 6.
     */
    @Override
    public void onResume() {
        super.onResume();
        int unitNum = (int) ConfigHelper.getPref("free_compress_pic_num", 0);
        int localNum = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
        int leftNum = unitNum - localNum;
        if (AppConfig.isVip() || unitNum == 0 || leftNum == 0) {
            canUseNumText.setVisibility(View.GONE);
        } else {
            canUseNumText.setText("剩余压缩图片：" + leftNum + "张");
        }
    }

    /**
     * The close button on the progress UI opens the cancel confirmation, rather than stopping
     * compression at once.
     */
    @Override
    public void showCloseProgressClick() {
        super.showCloseProgressClick();
        showCancelDialog();
    }

    @Override
    public void updateProgress(int current, int total) {

    }
}
