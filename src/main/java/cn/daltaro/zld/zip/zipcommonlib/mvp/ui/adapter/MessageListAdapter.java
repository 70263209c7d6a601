package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * One row per message of the message list. MessageList.DataList carries no fields yet, so a row
 * binds nothing.
 */
public class MessageListAdapter extends BaseQuickAdapter<MessageList.DataList, BaseViewHolder> {

    public MessageListAdapter() {
        super(R.layout.item_message_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageList.DataList item) {
    }
}
