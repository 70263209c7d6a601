/*
 * Adapter that binds FilterItem rows and keeps each row's selection on the FilterItem itself. A
 * rebound row therefore shows its stored state. Each tap flips that flag, refreshes the row and
 * then tells the listener. resetSelection clears every flag without calling the listener.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.timefilter.FilterItem;
import app.timefilter.ItemFilterListener;

import cn.misatix.data.recover.core.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Multiple-choice list: a tap toggles the item's own selected flag, and every selected row shows
 * the check icon.
 */
public class FilterMultipleChoiceAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    public ItemFilterListener listener;

    public FilterMultipleChoiceAdapter() {
        super(R.layout.item_filer_only_one_select);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FilterItem item) {
        TextView text = holder.getView(R.id.tv_file_info);
        ImageView check = holder.getView(R.id.iv_filter_chose);
        text.setText(item.getText());
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // selection changes.
        check.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        text.setTextColor(getContext().getResources().getColor(item.isSelected() ? R.color.text_piceker_select : R.color.text_piceker_unselect));
        // The click listener is set again on every bind, so the lambda always refers to the item
        // now shown in this holder.
        holder.getView(R.id.fl_pic).setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            // The position is read at click time, not bind time, so it stays correct after items
            // move; the rebind redraws the icon and colour.
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null) {
                // The listener gets the item after its flag has already been flipped.
                listener.onItemSelected(item, holder.getAdapterPosition());
            }
        });
    }

    public void setListener(ItemFilterListener listener) {
        this.listener = listener;
    }

    // 清空所有选择
    public void resetSelection() {
        // Every flag is cleared, and then one full refresh redraws all rows.
        for (FilterItem item : getData()) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }
}
