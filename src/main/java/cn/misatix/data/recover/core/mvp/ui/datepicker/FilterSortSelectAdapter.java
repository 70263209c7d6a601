/*
 * Shows a list of filter options in which one row is highlighted with a check icon and a selected
 * text color. The highlighted row is tracked by its position in selectedIndex, while
 * getSelectedItems reads the per-item selected flags. A row click updates both, but
 * setSelectedIndex changes only the position. Clicks are reported to the optional listener before
 * the list is redrawn.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.timefilter.FilterItem;
import app.timefilter.ItemFilterListener;

import cn.misatix.data.recover.core.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterSortSelectAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    public ItemFilterListener listener;

    public List<FilterItem> dataList = new ArrayList<>();

    /**
     * Adapter position of the highlighted row; 0 highlights the first row until it is changed.
     */
    public int selectedIndex = 0;


    public FilterSortSelectAdapter() {
        super(R.layout.item_filer_sort_select);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final FilterItem t) {
        if (t == null) return;

        TextView tvInfo = ((TextView) holder.getView(R.id.tv_file_info));
        RelativeLayout rlPic = ((RelativeLayout) holder.getView(R.id.fl_pic));
        ImageView ivSelect = (holder.getView(R.id.iv_filter_chose));

        tvInfo.setText(t.getText());
        // The highlight follows the stored position, not the item's own selected flag.
        if (holder.getAdapterPosition() == selectedIndex) {
            ivSelect.setVisibility(View.VISIBLE);
            tvInfo.setTextColor(getContext().getResources().getColor(R.color.text_piceker_select));
        } else {
            ivSelect.setVisibility(View.INVISIBLE);
            tvInfo.setTextColor(getContext().getResources().getColor(R.color.text_piceker_unselect));
        }

        /**
         * 点击监听
         */
        rlPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first leaves only the clicked item flagged as selected.
                for (FilterItem item : getData()) {
                    item.setSelected(false);
                }
                t.setSelected(true);
                // The listener receives the clicked position before selectedIndex is updated to
                // it.
                if (listener != null) {
                    listener.onItemSelected(t, holder.getAdapterPosition());
                }

                selectedIndex = holder.getAdapterPosition();
                // A full redraw lets the previously highlighted row lose its icon and color.
                notifyDataSetChanged();
            }
        });

    }

    public List<FilterItem> getSelectedItems() {
        List<FilterItem> items = new ArrayList<>();
        for (FilterItem t : getData()) {
            if (t.isSelected()) {
                items.add(t);
            }
        }
        return items;

    }

    public void replaceData(List<FilterItem> data) {
        this.dataList = data;
        // The old size is read before setNewData replaces the data. For example, going from 3 to 5
        // items notifies the range starting at 3 with count 2, and equal sizes add no further
        // notification.
        int oldSize = getData().size();
        setNewData(data);

        if (dataList == null) {
            return;
        }
        int newSize = dataList.size();
        if (oldSize == 0) {

            notifyDataSetChanged();

        } else if (oldSize < newSize) {
            notifyItemRangeChanged(oldSize, newSize - oldSize);

        } else if (oldSize > newSize) {

            notifyDataSetChanged();
        }
    }


    public void setListener(ItemFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the stored position; it neither redraws nor touches any item's selected flag.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

}
