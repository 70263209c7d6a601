/*
 * Feeds user operation records to a marquee widget through BaseMarqueeAdapter. Each getView call
 * inflates a new item_user_record_history row and fills in its time, its operation description
 * and, if one is given, an avatar. getCount and getView both read the list passed to the
 * constructor, held by reference, so the marquee must ask only for positions below the list's
 * current size.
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
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.UserOperationRecordBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class UserOperationRecordHistoryAdapter extends BaseMarqueeAdapter {

    private List<UserOperationRecordBean> mList;

    public UserOperationRecordHistoryAdapter(List<UserOperationRecordBean> array) {
        mList = array;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, Context context, final ViewGroup parent) {
        // A null root means the row root's declared layout parameters are ignored, and no view is
        // recycled between calls.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_user_record_history, null);
        ViewHolder holder = new ViewHolder(contentView);

        // Position is used directly as a list index, so a value at or past the list size throws
        // IndexOutOfBoundsException.
        holder.tvTime.setText(mList.get(position).getDate_text());
        holder.tvContent.setText(mList.get(position).getOperation_desc());
        // An empty or null avatar skips the image request entirely. Otherwise the default header
        // image shows until Glide finishes loading.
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
        public TextView tvContent;
        public QMUIRadiusImageView ivHeard;

        public ViewHolder(final View view) {
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            ivHeard = view.findViewById(R.id.iv_heard);

        }

    }

    public interface ViewClick {
        void onViewClick(View view);
    }
}
