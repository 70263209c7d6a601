/*
 * Feeds purchase records to a marquee widget through BaseMarqueeAdapter, using the
 * item_purchase_history_new row and the getDate_text_new time string. getCount reports the size of
 * the list given to the constructor, which is held without copying. getView inflates and binds a
 * new row on each call, setting the time, nickname and purchase text, plus the avatar when one is
 * present.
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

public class PurchaseHistoryVipAdapter extends BaseMarqueeAdapter {

    private List<PurchaseHistoryBean> mList;

    public PurchaseHistoryVipAdapter(List<PurchaseHistoryBean> array) {
        mList = array;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, Context context, final ViewGroup parent) {
        // Passing a null root drops the layout parameters declared on the row's root, so the
        // marquee container sizes the row.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_purchase_history_new, null);
        ViewHolder holder = new ViewHolder(contentView);

        holder.tvTime.setText(mList.get(position).getDate_text_new());
        // tv_name is used here without a null check, so this row layout has to contain a tv_name
        // view or binding throws NullPointerException.
        holder.tvName.setText(mList.get(position).getNickname());
        holder.tvContent.setText(mList.get(position).getPurchase_text());
        if (!TextUtils.isEmpty(mList.get(position).getAvator())) {
            // Glide.with(context) ties the load to that context's lifecycle, and the default
            // header image is displayed while the avatar loads.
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
            tvName = view.findViewById(R.id.tv_name);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            ivHeard = view.findViewById(R.id.iv_heard);

        }

    }

}
