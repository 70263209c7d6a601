package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;

/**
 * File menu of an archive. From the preview screen its unzip entry is used directly: the selected
 * archive goes to ComfirUnzipActivity as a one-path list.
 */
public class FileManagerPop {
    public Context context;
    public FileBean selectedFile;
    public String from;

    public FileManagerPop(Context context) {
        this.context = context;
    }

    public void setSelectedFile(FileBean fileBean, String from) {
        this.selectedFile = fileBean;
        this.from = from;
    }

    public void triggerPreviewClick() {
        List<String> paths = new ArrayList<>();
        paths.add(selectedFile.getPath());
        Intent intent = new Intent(context, ComfirUnzipActivity.class);
        intent.putExtra(ComfirUnzipActivity.KEY_UNZIP_PATH, GsonUtils.toJson(paths));
        context.startActivity(intent);
    }
}
