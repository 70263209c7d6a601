/*
 * Binds a list of path entries to a list view and shows each entry's name text. Only the final
 * entry gets the highlight color; the others use the main text color. Add and remove calls change
 * the list in place, then redraw every row.
 */
package cn.misatix.file.manager.ui.adapter;

import app.model.FilePathBean;

import cn.misatix.file.manager.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileManagerPathAdapter extends BaseQuickAdapter<FilePathBean, BaseViewHolder> {

    /**
     * Holds the list reference given to the constructor, so edits here change the rows the adapter
     * shows.
     */
    public List<FilePathBean> pathItems;

    public FileManagerPathAdapter(int layoutResId, @Nullable List<FilePathBean> data) {
        super(layoutResId, data);
        this.pathItems = data;
    }

    public void addPathItem(FilePathBean pathItem) {
        pathItems.add(pathItem);
        // A full redraw is needed because the previous last entry must lose its highlight.
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FilePathBean filePathBean) {
        holder.setText(R.id.title_Name, filePathBean.getNameState());
        int position = getItemPosition(filePathBean);
        // With three entries, only index 2 matches size - 1 and gets the highlight.
        if (position == getData().size() - 1) {
            holder.setTextColorRes(R.id.title_Name, R.color.yellow_ff8a00);
        } else {
            holder.setTextColorRes(R.id.title_Name, R.color.text_main);
        }
    }

    public void removePathItem(int position) {
        pathItems.remove(position);
        notifyDataSetChanged();
    }

    public void removeLastPathItem() {
        if (pathItems == null) return;
        // Expects at least one entry; with none, the index is -1 and remove throws.
        int position = getItemCount() - 1;
        pathItems.remove(position);
        notifyDataSetChanged();
    }

}
