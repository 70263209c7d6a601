/*
 * Shows a breadcrumb of path entries with the last entry in the selected color. paths keeps the
 * list passed to the constructor, and addPath, removePath and removeLastPath change that list and
 * then notify the adapter.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.model.FilePathBean;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileManagerPathAdapter extends BaseQuickAdapter<FilePathBean, BaseViewHolder> {
    public List<FilePathBean> paths;

    public FileManagerPathAdapter(int layoutResId, @Nullable  List<FilePathBean> data) {
        super(layoutResId, data);
        paths = data;
    }

    public void addPath(FilePathBean filePathBean) {
        paths.add(filePathBean);
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FilePathBean item) {
        helper.setText(R.id.title_Name, item.getNameState());
        if (helper.getAdapterPosition()
                == (getData().size() - 1)) {
            helper.setTextColorRes(R.id.title_Name, R.color.text_main_selec);
        } else {
            helper.setTextColorRes(R.id.title_Name, R.color.text_main);
        }

    }


    public void removePath(int i) {
        paths.remove(i);
        notifyItemRemoved(i);
    }

    /**
     * The index comes from getItemCount() − 1, so with three entries it removes index 2. The null
     * check covers a constructor call that passed null.
     */
    public void removeLastPath() {
        if (paths != null) {
            int size = getItemCount();
            paths.remove(size - 1);
            notifyDataSetChanged();
        }
    }
}
