/*
 * Shows a list of format names as selectable rows, giving the row at selectedPosition the selected
 * text color and background and every other row the normal ones.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.adapter;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

public class ZipFormatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public int selectedPosition = 0;

    public ZipFormatAdapter() {
        super(R.layout.item_format);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_format,item);
        // The row's index is looked up from its string with getItemPosition and compared with the
        // stored selection. The default of 0 highlights the first row.
        if (selectedPosition==getItemPosition(item)){
            holder.setTextColorRes(R.id.tv_format,R.color.zip_format_s);
            holder.setBackgroundResource(R.id.tv_format,R.drawable.bg_zip_format_s);
        }else{
            holder.setTextColorRes(R.id.tv_format,R.color.zip_format_n);
            holder.setBackgroundResource(R.id.tv_format,R.drawable.bg_zip_format_n);
        }
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    /**
     * Both setters store the index and then rebind every row, which is how the previously
     * highlighted row loses its highlight.
     */
    public void setSelectPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public  void updateSelectPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
