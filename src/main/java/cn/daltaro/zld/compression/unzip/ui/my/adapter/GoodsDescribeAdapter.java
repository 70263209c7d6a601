/*
 * Binds each goods description entry to a row. The title and subtitle fill two text views, and the
 * icon URL is loaded by Glide with the app's default request options.
 */
package cn.daltaro.zld.compression.unzip.ui.my.adapter;

import android.widget.ImageView;
import app.util3.AppHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;


public class GoodsDescribeAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {

    public GoodsDescribeAdapter(int layoutResId, @Nullable List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> data) {
        super(layoutResId, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_msg,item.getTitle_sub());
        // The view is cast by id, so iv_image in the layout must be an ImageView or the cast
        // throws ClassCastException.
        ImageView ivIcon = (ImageView) helper.getView(R.id.iv_image);
        Glide.with(getContext()).load(item.getIcon_url()).apply(AppHelper.getDefaultRequestOptions()).into(ivIcon);

    }

}
