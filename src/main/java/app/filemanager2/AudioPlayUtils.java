/*
 * Plays a tapped audio file by opening a new AuditionDialog with the bean's name and path, passing
 * an empty third argument.
 */
package app.filemanager2;

import android.content.Context;

import app.dialog.AuditionDialog;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * 音频文件点击后在试听弹窗里播放
 */
public class AudioPlayUtils {
    public static void play(Context context, FileBean fileBean) {
        new AuditionDialog(context).playFile(fileBean.getName(), fileBean.getPath(), "");
    }
}
