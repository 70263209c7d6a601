/*
 * Supplies one row view per purchase record to a marquee widget through BaseMarqueeAdapter.
 * getCount reports the list size, and getView builds a fresh row for a position and fills in the
 * time, the text, an optional nickname and the avatar. The list passed to the constructor is kept
 * by reference, so later changes to it show up in both methods. No view is reused between calls;
 * each call inflates and binds a new one.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class PurchaseHistoryAdapter extends BaseMarqueeAdapter {

    private List<PurchaseHistoryBean> mList;

    public PurchaseHistoryAdapter(List<PurchaseHistoryBean> array) {
        mList = array;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, Context context, final ViewGroup parent) {
        // With a null root, the layout parameters declared on the row layout's root are not
        // applied, so the marquee container decides the size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_purchase_history, null);
        ViewHolder holder = new ViewHolder(contentView);

        holder.tvTime.setText(mList.get(position).getDate_text());
        holder.tvContent.setText(mList.get(position).getPurchase_text());
        // findViewById returns null when the row layout has no tv_name view, so the nickname is
        // set only if that view exists.
        if (holder.tvName != null) {
            holder.tvName.setText(mList.get(position).getNickname());
        }
        // TextUtils.isEmpty also treats null as empty, so a missing avatar skips the Glide
        // request. Otherwise the default header image shows until the load completes.
        if (!TextUtils.isEmpty(mList.get(position).getAvator())) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(mList.get(position).getAvator())
                    .placeholder(R.mipmap.def_header);
            requestBuilder.into(holder.ivHeard);
        }
        return contentView;
    }

    public class ViewHolder {
        public TextView tvTime;
        public TextView tvName;
        public TextView tvContent;
        public QMUIRadiusImageView ivHeard;

        public ViewHolder(final View view) {
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            ivHeard = view.findViewById(R.id.iv_heard);
            tvName = view.findViewById(R.id.tv_name);

        }

    }

}
