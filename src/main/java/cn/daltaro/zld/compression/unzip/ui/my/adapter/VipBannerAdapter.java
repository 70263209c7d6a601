/*
 * Feeds an endlessly looping banner: the count is Integer.MAX_VALUE whenever data exists, and
 * getItem and getItemViewType fold positions back onto the data by modulo. Each ad loads its
 * picture URL into the icon with Glide.
 */
package cn.daltaro.zld.compression.unzip.ui.my.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VipBannerAdapter extends BaseQuickAdapter<GetAdBean, BaseViewHolder> {

    public VipBannerAdapter() {
        super(R.layout.item_vip_banner);
    }


    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, GetAdBean ad) {
        Glide.with(getContext()).load(ad.getPic_url()).into((ImageView) baseViewHolder.getView(R.id.iv_icon));
    }

    @Override
    public GetAdBean getItem(int position) {
        // 无限轮播：按数据长度取模
        int index = position % getData().size();

        return getData().get(index);
    }

    @Override
    public int getItemViewType(int position) {

		// The floor of 1 keeps the modulo from dividing by zero.
		int size = getHeaderLayoutCount() + getData().size();
		if (size <= 0) {
			size = 1;
		}
		return super.getItemViewType(position % size);

    }

    @Override
    public int getItemCount() {
        return getData().isEmpty() ? 0 : Integer.MAX_VALUE;
    }

}
