/*
 * Plays one video file with a seek bar, a play/pause button and elapsed/total time labels, and
 * offers export-or-recover and delete actions on that file. The path and type arrive as intent
 * extras, in the form built by buildArguments. initView reads filePath and actionName, so
 * readIntentExtras must have run before init. Playback progress is copied into the seek bar by an
 * Rx interval timer; it is restarted on prepare and on play, and disposed on completion, pause,
 * back and close. Confirmed actions go to the presenter, and the view callbacks showExportPath and
 * onDeleteCompleted answer with a notification or by closing the screen.
 */
package cn.misatix.data.recover.core.mvp.reccover.videopreview;

import app.util3.StatusBarUtil;
import app.archive2.FileLogger;
import app.util3.TimeUtils;
import app.config.AppConfig;
import app.config.MemberDialogs;
import app.recover.operate.ImageOperateContract;
import app.recover.operate.ImageOperatePresenterImpl;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.R;

import com.blankj.utilcode.util.ConvertUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import app.AppContextHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import popup.ImageInfoPopup;

import listener.ViewClickListener;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util2.DateUtils;
import app.util3.AndroidVersion;

import app.util3.DocumentFileResolver;
import helper.NotificationHelper;

public class VideoPreviewNewActivity extends BaseActivity<ImageOperatePresenterImpl> implements ImageOperateContract.ImageOperateView, View.OnClickListener {

    public TextView titleText;
    /**
     * Verb placed into the button, hint, dialog and notification texts; readIntentExtras switches
     * it to the recover wording when the type is 0.
     */
    public String actionName = "导出";
    public TextView recoverText;
    public VideoView videoView;
    public TextView hitText;
    public LinearLayout recoverLayout;
    public RelativeLayout navigationBar;
    public LinearLayout deleteLayout;
    public LinearLayout hitLayout;
    public LinearLayout watermarkLayout;
    public ImageView backButton;
    public ImageView moreButton;
    public TextView pathText;
    public String filePath;
    public SeekBar seekBar;
    public TextView scheduleText;
    public TextView totalTimeText;
    public ImageView playButton;
    /**
     * Holds only the most recent interval subscription, so any earlier one must be disposed before
     * this is overwritten.
     */
    public Disposable progressTimer;
    public ImageInfoPopup morePopup;
    public BaseHitDialog recoverDialog;
    public BaseHitDialog deleteDialog;
    public static final String KEY_FOR_PATH = "key_for_path";
    public static final String KEY_FOR_TYPE = "key_for_type";
    /**
     * Stays 1 only when there are no extras at all; if extras exist, readIntentExtras overwrites
     * it.
     */
    public int fileType = 1;

    /**
     * Packs the extras that readIntentExtras later reads back under the same two keys.
     */
    public static Bundle buildArguments(String filePath, int imageType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_PATH, filePath);
        bundle.putInt(KEY_FOR_TYPE, imageType);
        return bundle;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_new_preview;
    }

    @Override
    public void inject() {
        // Keeps any presenter that already exists, so repeated inject calls do not replace it.
        if (presenter == null) {
            presenter = new ImageOperatePresenterImpl();
        }
    }

    @Override
    public void initEventAndData() {
        init();
    }


    public final void init() {
        initView();

        // Files in another app's Android/data folder are opened through a DocumentFile
        if (AndroidVersion.needsDataAccess() && filePath.contains("Android/data")
                && !filePath.contains(this.getPackageName())) {
            // Goes through the storage access framework, because a plain File path into another
            // app's data folder cannot be opened directly here.
            DocumentFile documentFile = DocumentFileResolver.getDocumentFile(this, filePath);
            videoView.setVideoURI(documentFile.getUri());
            videoView.start();
        } else {
            File file = new File(filePath);
            // When the file is missing, no URI is set and nothing plays; the screen still shows
            // its controls.
            if (file.exists()) {
                // The authority must match a FileProvider declared in the manifest, otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this,
                        AppContextHolder.getInstance().getPackageName() + ".fileprovider", file);
                videoView.setVideoURI(uri);
                videoView.start();
            }
        }
    }

    public final void initView() {
        videoView = findViewById(R.id.videoview);
        titleText = findViewById(R.id.tv_navigation_bar_center);
        recoverText = findViewById(R.id.tv_recover);
        recoverLayout = findViewById(R.id.ll_recover);
        hitText = findViewById(R.id.tv_hit);
        hitLayout = findViewById(R.id.ll_hit);
        watermarkLayout = findViewById(R.id.ll_shuiyin_root);
        backButton = findViewById(R.id.iv_navigation_bar_left);
        moreButton = findViewById(R.id.iv_navigation_bar_right);

        playButton = findViewById(R.id.iv_play);
        deleteLayout = findViewById(R.id.ll_delete);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        seekBar = findViewById(R.id.seekbar_schedule);
        scheduleText = findViewById(R.id.tv_schedule);
        totalTimeText = findViewById(R.id.tv_total_time);
        pathText = findViewById(R.id.tv_path);

        recoverLayout.setOnClickListener(this);

        recoverText.setText("立即" + actionName);
        hitText.setText("视频" + actionName + "后自动去除水印");
        watermarkLayout.setVisibility(View.GONE);
        hitLayout.setVisibility(View.GONE);
        titleText.setText("视频预览");
        titleText.setTextColor(getResources().getColor(R.color.white));
        navigationBar.setBackgroundResource(R.color.black);
        backButton.setImageResource(R.mipmap.navback);


        // filePath must already be set; new File(null) throws NullPointerException, so this
        // depends on readIntentExtras having run.
        String fileModifyTime = DateUtils.formatDate(new File(filePath).lastModified());


        // The popup gets the modified time and the size, formatted with two decimals by
        // ConvertUtils, for the more button to toggle.
        morePopup = new ImageInfoPopup(this, filePath,
                "创建时间：" + fileModifyTime, "文件大小：" + ConvertUtils.byte2FitMemorySize(new File(filePath).length(), 2));

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null) {
                    if (!morePopup.isShowing()) {
                        morePopup.showAsDropDown(moreButton);
                    } else {
                        morePopup.dismiss();
                    }

                }
            }
        });
        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        videoView.setOnCompletionListener(mp -> onCompletion(mp));
        videoView.setOnErrorListener((mp, what, extra) -> onPlayFailed(mp, what, extra));
        videoView.setOnPreparedListener(mp -> onPrepared(mp));
        // Replaces the error listener set above
        videoView.setOnErrorListener((mp, what, extra) -> onPlayError(mp, what, extra));
        videoView.setOnInfoListener((mp, what, extra) -> onPlayInfo(mp, what, extra));
        // Progress is in milliseconds because onPrepared sets the max to the duration. Dragging to
        // 32500 on a 65000 max seeks to 32.5 s, and only when the touch is released.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo(seekBar.getProgress());
            }
        });
        playButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.mipmap.detail_play_w);
                } else {
                    videoView.start();
                    cancelProgressTimer();
                    startProgressTimer(videoView);
                    playButton.setImageResource(R.mipmap.detail_pause_w);
                }
            }
        });
        deleteLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Refreshes the labels on each info event; returning false leaves the event marked as not
     * handled.
     */
    private boolean onPlayInfo(MediaPlayer mp, int what, int extra) {
        scheduleText.setText(TimeUtils.formatMillisAuto(videoView.getCurrentPosition()));
        seekBar.setProgress(videoView.getCurrentPosition());

        return false;
    }

    /**
     * Only logs the error code against the file; returning false leaves the error to VideoView's
     * own handling.
     */
    private boolean onPlayError(MediaPlayer mp, int what, int extra) {
        FileLogger.logFileMessage(this, new File(filePath), "视频预览：预览失败：" + what);

        return false;
    }

    /**
     * Resets the icon, tells the user, and hands the file to an external app; returning true marks
     * the error handled.
     */
    private boolean onPlayFailed(MediaPlayer mp, int what, int extra) {
        playButton.setImageResource(R.mipmap.detail_play_w);
        showToast("打开文件失败，请用三方应用打开");
        AndroidVersion.openInOtherApp(this, new File(filePath));
        return true;
    }

    /**
     * Clears the timer before zeroing the bar, so a last tick cannot put the final position back.
     */
    private void onCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.mipmap.detail_play_w);
        cancelProgressTimer();
        seekBar.setProgress(0);
        scheduleText.setText(TimeUtils.formatMillisAuto(0));
    }

    /**
     * Sizes the view, sets the bar range, and starts progress tracking once the media is ready.
     */
    private void onPrepared(MediaPlayer mp) {
        try {
            int videoHeight = mp.getVideoHeight();
            int videoWidth = mp.getVideoWidth();
            // Keep the video's aspect ratio at the view's current width
            int layoutHeight = videoView.getWidth() * videoHeight / videoWidth;
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.width = videoView.getWidth();
            layoutParams.height = layoutHeight;
            videoView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        seekBar.setMax(mp.getDuration());
        totalTimeText.setText(TimeUtils.formatMillisAuto(mp.getDuration()));
        // Disposing first stops a second subscription from running alongside one started earlier
        // by the play button.
        cancelProgressTimer();
        startProgressTimer(videoView);
        FileLogger.logFileMessage(this, new File(filePath), "视频预览：预览成功");
    }

    @Override
    public void onInitData() {
        StatusBarUtil.configureWindow(context);
        readIntentExtras();
    }


    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filePath = extras.getString(KEY_FOR_PATH);
            // Bundle.getInt returns 0 when the key is absent, so extras without a type take the
            // recover branch below.
            fileType = extras.getInt(KEY_FOR_TYPE);
            // Type 0 recovers the video instead of exporting it
            if (fileType == 0) {
                actionName = "恢复";
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops playback and the timer before leaving, so no tick updates views after the activity
        // finishes.
        videoView.stopPlayback();
        cancelProgressTimer();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Both navigation-bar icons close the screen the same way. The right icon also has its own
        // listener in initView, and that listener opens the info popup instead.
        if (i == R.id.iv_navigation_bar_left) {
            videoView.stopPlayback();
            cancelProgressTimer();
            finish();
        } else if (i == R.id.iv_navigation_bar_right) {
            videoView.stopPlayback();
            cancelProgressTimer();
            finish();
        } else if (i == R.id.ll_recover) {
            // Non-members see the membership dialog only when saving to the album needs
            // membership; everyone else gets the confirm dialog.
            if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
                MemberDialogs.showMemberDialog(this, "该操作属于会员权限", "导出_免费个数不足");
            } else {
                showRecoverDialog();
            }
        } else if (i == R.id.iv_close) {
            // Hides the hint row; it has no effect on playback.
            hitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // stopPlayback releases the player, and nothing here restarts it when the activity
        // resumes.
        videoView.stopPlayback();
        cancelProgressTimer();
        super.onPause();
    }


    /**
     * Safe to call when no timer exists yet or when it is already disposed.
     */
    public final void cancelProgressTimer() {
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
        }
    }

    public final void startProgressTimer(VideoView mediaPlayer) {
        // Ticks every 100 ms on the IO scheduler and delivers on the main thread, because
        // refreshProgress touches views.
        progressTimer = Observable
                .interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> refreshProgress(mediaPlayer, aLong), throwable -> printError(throwable));
    }

    private void refreshProgress(VideoView mediaPlayer, Long aLong) throws Exception {
        // Skips a position of 0 so the labels are not reset while the player has not advanced or
        // has been stopped.
        if (mediaPlayer == null || mediaPlayer.getCurrentPosition() == 0) {
            return;
        }
        scheduleText.setText(TimeUtils.formatMillisAuto(mediaPlayer.getCurrentPosition()));
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
    }

    public static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

    }

    /**
     * Reuses one dialog but resets the text and listener on every call, so they always use the
     * current actionName and filePath.
     */
    public final void showRecoverDialog() {
        String content = "确认" + actionName + "该视频吗?";
        if (recoverDialog == null) {
            recoverDialog = new BaseHitDialog(context, content, "取消", "确认");
        }
        recoverDialog.setContent(content);
        recoverDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                recoverDialog.dismiss();

                presenter.openFileLocation(filePath);
            }

            @Override
            public void onCancel() {
                recoverDialog.dismiss();
            }
        });
        recoverDialog.show();
    }

    /**
     * Confirming dismisses the dialog before asking the presenter to delete; onDeleteCompleted
     * then finishes the activity.
     */
    public final void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(context, "确认删除该视频吗?", "取消", "确认");
        }
        deleteDialog.setContent("确认删除该视频吗?");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteFile(filePath);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    public void showExportPath(String exportFilePath) {
        // Ignores the exported path and posts a success notification built from actionName.
        String content = "成功" + actionName + "该视频";
        NotificationHelper.getInstance().showNotification(context, 2, content, "recover_success_recover", 1);
    }

    @Override
    public void onDeleteCompleted() {
        finish();
    }

    @Override
    public void onFeedbackSuccess() {
        showToast("非常感谢您的反馈，我们将努力改善！");

    }
}
