/*
 * Plays one audio file inside a dialog with a play/pause button, a seek bar and elapsed and total
 * time labels. The constructor inflates and wires the views. playFile loads the file into a
 * MediaPlayer, prepares it asynchronously and shows the dialog, and playback starts by itself once
 * preparation ends. While audio plays, a 500 ms RxJava interval held in timer copies the player
 * position to the seek bar and progress text. Any dismissal calls stopPlayback, which releases the
 * player so the next playFile builds a new one.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.common.DebouncedClickListener;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.util3.DocumentFileResolver;
import util.FileNameUtils;
import app.util3.TimeUtils;
import app.util3.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuditionDialog {

    public AlertDialog dialog;
    public MediaPlayer player;
    public TextView audioName;
    public TextView audioInfo;
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView progressText;
    public TextView totalTimeText;
    public Context context;
    public Disposable timer;

    public AuditionDialog(Context context) {
        this.context = context;
        initViews();
    }

    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dia_audition, null);
        audioName = (TextView) v.findViewById(R.id.tv_audio_name);
        audioInfo = (TextView) v.findViewById(R.id.tv_audio_info);
        playButton = (ImageView) v.findViewById(R.id.iv_btn_play);
        seekBar = (SeekBar) v.findViewById(R.id.seekbar_schedule);
        progressText = (TextView) v.findViewById(R.id.tv_schedule);
        ImageView cancelButton = (ImageView) v.findViewById(R.id.iv_cancel);
        totalTimeText = (TextView) v.findViewById(R.id.tv_total_time);
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismissing already runs stopPlayback through the dismiss listener, so this
                // second call finds player null and does nothing.
                dialog.dismiss();
                stopPlayback();
            }
        });
        playButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The icon shows what the next tap will do. Pausing shows the play icon and stops
                // the refresh timer; resuming shows the pause icon and restarts it.
                if (player != null) {
                    if (player.isPlaying()) {
                        playButton.setImageResource(R.mipmap.dialog_play);
                        player.pause();
                        disposeTimer();
                    } else {
                        playButton.setImageResource(R.mipmap.dialog_pause);
                        player.start();
                        startTimer(player);
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the finger lifts, not on every drag step. Progress is
                // in milliseconds because onPrepared sets the max to the duration.
                seekPlayer(seekBar.getProgress(), player);
            }
        });
        builder.setView(v);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopPlayback();
            }
        });
    }

    public void playFile(final String name, final String filePath, String folder) {
        audioName.setText(name);
        playButton.setImageResource(R.mipmap.dialog_pause);
        seekBar.setProgress(0);
        audioInfo.setText("格式：" + FileNameUtils.getFormat(filePath));
        progressText.setText("");
        // A player left from an earlier playFile is reused; reset below returns it to the idle
        // state so a new data source can be set.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // At the end of the track the UI returns to its start state and the timer stops, but the
        // player stays allocated, so tapping play replays from the start.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.mipmap.dialog_play);
                seekBar.setProgress(0);
                progressText.setText("00:00");
                disposeTimer();
            }
        });
        try {
            player.reset();
            // Paths the app cannot open directly are played through a DocumentFile URI; other
            // paths are opened as a file descriptor.
            if (AppHelper.isInaccessibleAndroidDataPath(filePath)) {
                DocumentFile file = DocumentFileResolver.getDocumentFile(context, filePath);
                player.setDataSource(context, file.getUri());
            } else {
                // The stream is closed as soon as setDataSource returns, and the player keeps its
                // own duplicate of the descriptor.
                try (FileInputStream fis = new FileInputStream(new File(filePath))) {
                    player.setDataSource(fis.getFD());
                }
            }
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    totalTimeText.setText(TimeUtils.formatMillisAuto(mp.getDuration()));
                    // Seek bar units are milliseconds. A 3 min 20 s track gives a max of 200000,
                    // matching the positions the timer writes.
                    seekBar.setMax(mp.getDuration());
                    seekBar.setProgress(0);
                    // Any timer left from an earlier file is disposed first, so only one interval
                    // updates the views.
                    disposeTimer();
                    mp.start();
                    startTimer(mp);
                    // Logging casts the context to Activity, so the dialog has to be created with
                    // an Activity.
                    AppLogger.logFileOperation((Activity) getContext(), new File(filePath),
                            "音频文件查看：查看成功");
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AppLogger.logFileOperation((Activity) getContext(), new File(filePath),
                            "音频文件查看：查看失败:" + what);
                    // Returning false marks the error as unhandled, which makes MediaPlayer call
                    // the completion listener and reset the UI.
                    return false;
                }
            });
        } catch (Exception e) {
            // A failure while setting the source shows a toast, logs it and returns without
            // showing the dialog.
            ToastUtils.showToast("播放文件异常");
            AppLogger.logFileOperation((Activity) getContext(), new File(filePath),
                    "音频文件查看：查看失败:" + e.getMessage());
            return;
        }
        dialog.show();
    }

    // Refreshes the progress text and seek bar every 500 ms
    public final void startTimer(MediaPlayer player) {
        // Ticks are counted on the io scheduler but handled on the main thread, where the views
        // can be touched. Errors are ignored, and the lambda reads the player passed in, not the
        // field.
        timer = Observable.interval(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (player != null) {
                        progressText.setText(TimeUtils.formatMillisAuto(player.getCurrentPosition()));
                        seekBar.setProgress(player.getCurrentPosition());
                    }
                }, throwable -> {
                });
    }

    /**
     * Releases the player in any state; it is stopped first only while playing.
     */
    public void stopPlayback() {
        if (player != null) {
            // The timer is disposed before release so that no tick reads the position of a
            // released player.
            disposeTimer();
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public void seekPlayer(int pos, MediaPlayer player) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    public final void disposeTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    public Context getContext() {
        return context;
    }
}
