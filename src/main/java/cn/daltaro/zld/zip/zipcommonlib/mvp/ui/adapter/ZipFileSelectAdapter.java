package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util3.FileIconHelper;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * The files chosen for an archive, each with its name, icon and a check mark for whether it goes
 * in. The screen flips the selection on a tap.
 */
public class ZipFileSelectAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public ZipFileSelectAdapter() {
        super(R.layout.item_zip_file_select);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        helper.setText(R.id.tv_name, item.getName());
        FileIconHelper.setFileIcon((ImageView) helper.getView(R.id.iv_icon), item.getPath());
        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.mipmap.check_s : R.mipmap.check_un);
    }
}
