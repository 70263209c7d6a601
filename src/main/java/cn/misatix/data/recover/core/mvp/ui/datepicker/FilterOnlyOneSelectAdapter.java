/*
 * Renders FilterItem rows with exactly one row marked as chosen. The mark is tracked by adapter
 * position, and the choice is also written into each item's selected flag. A row click clears
 * every item's flag, sets the clicked one, tells the ItemFilterListener, records the position and
 * redraws the whole list. getSelectedItems reads the flags, not the position.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.misatix.data.recover.core.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import e1.ViewClickListener;

import app.timefilter.FilterItem;
import app.timefilter.ItemFilterListener;

import java.util.ArrayList;
import java.util.List;

public class FilterOnlyOneSelectAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    public ItemFilterListener itemClickListener;
    //数据源
    public List<FilterItem> dataList = new ArrayList<>();
    /**
     * Starts at 0, so the first row is drawn as chosen before any click, even if no item's flag is
     * set.
     */
    public int selectedPosition = 0;

    public FilterOnlyOneSelectAdapter() {
        super(R.layout.item_filer_only_one_select);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final FilterItem item) {
        if (item == null) return;
        TextView tv_file_info = holder.getView(R.id.tv_file_info);
        RelativeLayout fl_pic = holder.getView(R.id.fl_pic);
        ImageView iv_filter_chose = holder.getView(R.id.iv_filter_chose);
        tv_file_info.setText(item.getText());
        // The highlight comes from the position, not from item.isSelected(), so flags set
        // elsewhere do not change what is drawn.
        if (holder.getAdapterPosition() == selectedPosition) {
            iv_filter_chose.setVisibility(View.VISIBLE);
            tv_file_info.setTextColor(getContext().getResources().getColor(R.color.text_piceker_select));
        } else {
            iv_filter_chose.setVisibility(View.INVISIBLE);
            tv_file_info.setTextColor(getContext().getResources().getColor(R.color.text_piceker_unselect));
        }
        fl_pic.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                for (FilterItem option : getData()) {
                    option.setSelected(false);
                }
                item.setSelected(true);
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item, holder.getAdapterPosition());
                }
                // The listener runs before selectedPosition changes, so during that call the old
                // position is still stored.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    public List<FilterItem> getSelectedItems() {
        List<FilterItem> selectedItems = new ArrayList<>();
        for (FilterItem option : getData()) {
            if (option.isSelected()) {
                selectedItems.add(option);
            }
        }
        return selectedItems;
    }

    public void setDataList(List<FilterItem> list) {
        this.dataList = list;
        // The old size must be read before setNewData replaces the data. Going from 3 to 5 items
        // notifies range 3 with count 2. Shrinking or starting from empty refreshes everything,
        // equal sizes add no notify here, and a null list skips all of it.
        int lastSize = getData().size();
        setNewData(list);//调用BRVAH原生方法
        if (dataList != null) {
            int newSize = dataList.size();
            if (lastSize == 0) {
                notifyDataSetChanged();
            } else {
                if (lastSize < newSize) {
                    notifyItemRangeChanged(lastSize, newSize - lastSize);
                } else if (lastSize > newSize) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setListener(ItemFilterListener delegate) {
        this.itemClickListener = delegate;
    }

    /**
     * Only stores the position; nothing is redrawn until the caller triggers a refresh.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

}
