package drawthink.expandablerecyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for ExpandableRecyclerView's BaseViewHolder (com.drawthink:expandable-recyclerview is
 * not served here): a row that is a group header or a child; it finds its group or child view by
 * the id the subclass names.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    public ViewGroup groupView;
    public ViewGroup childView;

    public BaseViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        if (viewType == VIEW_TYPE_PARENT) {
            groupView = itemView.findViewById(getGroupViewResId());
        } else if (viewType == VIEW_TYPE_CHILD) {
            childView = itemView.findViewById(getChildViewResId());
        }
    }

    public abstract int getChildViewResId();

    public abstract int getGroupViewResId();
}
