/*
 * Binds each privilege entry of a goods description to an item_vip_privilege row: the entry's
 * title goes into the name text, and its icon address is loaded into the icon image with Glide.
 */
package cn.daltaro.zld.compression.unzip.ui.my.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboDesAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {
    public ComboDesAdapter(@Nullable List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> data) {
        super(R.layout.item_vip_privilege, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        // When a row is recycled, Glide's into() replaces any earlier request on the same
        // ImageView, so an old icon does not land on a new entry.
        Glide.with(getContext()).load(item.getIcon_url()).into((ImageView) helper.getView(R.id.iv_icon));
    }
}
