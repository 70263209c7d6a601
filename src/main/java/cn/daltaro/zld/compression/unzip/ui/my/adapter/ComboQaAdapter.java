/*
 * Fills an item_combo_qa row from one question-and-answer item: the header addresses of the
 * question and the answer are loaded into their images with Glide, and their texts go into the
 * matching text views. The constructor passes no data list, so rows appear only after data is set
 * on the adapter.
 */
package cn.daltaro.zld.compression.unzip.ui.my.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ComboQaAdapter extends BaseQuickAdapter<GoodListBean.GoodsQaItemBean, BaseViewHolder> {
    public ComboQaAdapter() {
        super(R.layout.item_combo_qa);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsQaItemBean item) {
        ImageView iv_q = helper.getView(R.id.iv_q);
        ImageView iv_a = helper.getView(R.id.iv_a);
        Glide.with(getContext()).load(item.getQ().getHeader()).into(iv_q);
        Glide.with(getContext()).load(item.getA().getHeader()).into(iv_a);
        helper.setText(R.id.tv_q, item.getQ().getText());
        helper.setText(R.id.tv_a, item.getA().getText());
    }
}
