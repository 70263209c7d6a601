/*
 * Contract that recovery list items use to check for selection mode, report image checks, image
 * clicks and file selections with their list position, and reach the host activity.
 */
package app.callback2;

import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * 恢复列表中图片与文件选择的回调
 */
public interface RecoverSelectListener {
    boolean isSelectMode();
    void onImageChecked(ImageInfo imageInfo, int position);
    void onImageClick(ImageInfo imageInfo, int position);
    void onFileSelect(FileSelectBean ele,int position);
    AppCompatActivity getHostActivity();
}
