/*
 * Binds each help-list entry to a list row, showing its title as plain text and its content
 * rendered from HTML.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter;

import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 常见问题列表适配器
 */
public class CustomerServiceProblemAdapter extends BaseQuickAdapter<HelpListPageBean, BaseViewHolder> {

    /**
     * The layout passed here must provide the tv_title and tv_msg views that convert fills.
     */
    public CustomerServiceProblemAdapter(int layoutResId, @Nullable List<HelpListPageBean> data) {
        super(layoutResId, data);
    }

    /**
     * Called by the base adapter for each row it binds.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, HelpListPageBean item) {
        helper.setText(R.id.tv_title,item.getTitle());

        TextView textView=(TextView)helper.getView(R.id.tv_msg);
        // The content is parsed as HTML, so its markup shows as styled text rather than raw tags.
        textView.setText(Html.fromHtml(item.getContent()), TextView.BufferType.SPANNABLE);
    }
}
