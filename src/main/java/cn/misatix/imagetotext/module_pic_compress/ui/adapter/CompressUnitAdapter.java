/*
 * Lists size units stored as Integer multipliers of a kilobyte, 1 for KB and 1024 for MB, and
 * highlights one chosen row. selectedPosition holds the chosen row. setSelectedPosition changes it
 * and rebinds every row. convert compares each row's position with it to pick the text colour and
 * show or hide the iv_sfx marker.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import androidx.annotation.NonNull;

import cn.misatix.imagetotext.module_pic_compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 照片存储大小单位 适配器
 */
public class CompressUnitAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public int selectedPosition = 0;
    public CompressUnitAdapter() {
        super(R.layout.item_compress_unit);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Integer unit) {
        //1KB 1024KB 1MB(M)

        String unitName = "KB";
        // Any value other than 1 or 1024 keeps the KB label it started with.
        if(unit==1){
            unitName = "KB";
        }else if(unit==1024){
            unitName = "MB(M)";
        }
        baseViewHolder.setText(R.id.tv_sfx_size, unitName);
        // The position is found from the value itself, so the values in the list must stay
        // distinct for each row to resolve to its own index.
        int position = getItemPosition(unit);
        if(position == selectedPosition){
            baseViewHolder.setTextColor(R.id.tv_sfx_size, getContext().getColor(R.color.sfx_size_s));

            baseViewHolder.setVisible(R.id.iv_sfx, true);
        }else{
            baseViewHolder.setTextColor(R.id.tv_sfx_size, getContext().getColor(R.color.sfx_size_n));
            baseViewHolder.setVisible(R.id.iv_sfx,false);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used because both the previously selected row and the new one need
        // rebinding.
        notifyDataSetChanged();
    }
}
