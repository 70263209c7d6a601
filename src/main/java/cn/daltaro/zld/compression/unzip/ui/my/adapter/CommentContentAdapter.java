/*
 * Binds each comment entry to a row, setting title, message and date text from the bean's name,
 * desc and date. The avatar URL is loaded into a rounded image view through Glide with the app's
 * default request options.
 */
package cn.daltaro.zld.compression.unzip.ui.my.adapter;

import androidx.annotation.NonNull;
import app.util3.AppHelper;
import androidx.annotation.Nullable;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;


public class CommentContentAdapter extends BaseQuickAdapter<GoodListBean.CommentBean.CommentContentBean, BaseViewHolder> {

    public CommentContentAdapter(int layoutResId, @Nullable List<GoodListBean.CommentBean.CommentContentBean> data) {
        super(layoutResId, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.CommentBean.CommentContentBean item) {
        helper.setText(R.id.tv_title,item.getName());
        helper.setText(R.id.tv_msg,item.getDesc());
        helper.setText(R.id.tv_date,item.getDate());

        QMUIRadiusImageView ivIcon = (QMUIRadiusImageView) helper.getView(R.id.iv_image);
        // Glide is bound to the adapter's context, so the load follows that context's lifecycle.
        Glide.with(getContext()).load(item.getAvatar()).apply(AppHelper.getDefaultRequestOptions()).into(ivIcon);

    }

}
