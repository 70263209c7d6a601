/*
 * Lists integer size options and marks the row at selectedPosition with a highlight color and a
 * visible icon. setSelectedPosition redraws every row so the old mark is cleared.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SfxSizeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public int selectedPosition = 0;

    public SfxSizeAdapter() {
        super(R.layout.item_sfx_size);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Integer item) {
        int id = R.id.tv_sfx_size;
        // Zero gets a fixed label instead of a number.
        helper.setText(id, item == 0 ? "不分卷" : item + "");

        // getItemPosition looks the value up in the data, so with duplicate values every copy
        // takes the index of the first one.
        if (getItemPosition(item) == selectedPosition) {
            helper.setTextColor(id, getContext().getColor(R.color.sfx_size_s));
            helper.setVisible(R.id.iv_sfx, true);
        } else {
            helper.setTextColor(id, getContext().getColor(R.color.sfx_size_n));
            helper.setVisible(R.id.iv_sfx, false);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
