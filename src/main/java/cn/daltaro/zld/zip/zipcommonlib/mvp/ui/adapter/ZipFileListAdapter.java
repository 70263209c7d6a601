/*
 * Shows a list of file paths, each row with the file name taken from the path and an icon chosen
 * for that path.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

import app.util3.FileIconHelper;
import util.FileNameUtils;

public class ZipFileListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ZipFileListAdapter() {
        super(R.layout.item_zip_file);
        // Registers the delete icon so taps on it reach the adapter's child-click listener apart
        // from the row click.
        addChildClickViewIds(R.id.iv_del);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String path) {
        String fileName = FileNameUtils.getFileName(path);
        helper.setText(R.id.tv_name, fileName);
        FileIconHelper.setFileIcon((ImageView) helper.getView(R.id.iv_icon), path);
    }

}
