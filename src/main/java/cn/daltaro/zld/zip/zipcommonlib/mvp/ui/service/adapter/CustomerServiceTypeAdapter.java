/*
 * Adapter for a list of strings whose row layout id and starting data come from the caller;
 * convert binds nothing, so each row shows its inflated layout unchanged, whatever the item.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 客服类型列表适配器：客服页创建它时不带数据，也不挂到列表上，行布局里没有要填的视图。
 */
public class CustomerServiceTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CustomerServiceTypeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
    }
}
