/*
 * Flattens a list of BundleWrapper groups into RecyclerView rows and lets a tap on a header expand
 * or collapse its group. buildRows turns the data into the rows table, which getItemCount,
 * getItemViewType and onBindViewHolder all read, so rows must be rebuilt through setData,
 * updateData or refreshAll whenever the data or a group's flag changes. Subclasses supply the
 * views, holders and binding through the five abstract methods, and the adapter wires click and
 * long-click on each row to the two optional listeners.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.bundle.BundleWrapper;
import app.listener.ExpandListenerHolder;
import drawthink.expandablerecyclerview.holder.BaseViewHolder;

/**
 * 可展开列表：每个 BundleWrapper 是一组，组头为 getValue()，子项为 getItems()。
 * The bundle's flag tells whether the group is expanded; tapping a group header flips it and
 * shows or hides its children. Each row is a group header (BaseViewHolder.VIEW_TYPE_PARENT) or a
 * child (VIEW_TYPE_CHILD).
 */
public abstract class MyBaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    public Context context;
    public List<BundleWrapper> allData;
    /**
     * One entry per shown row: {group index, child index}; the child index is -1 for a header.
     */
    public List<int[]> rows = new ArrayList<>();
    public boolean groupClicked;
    public ExpandListenerHolder.OnItemClickListener2 itemClickListener;
    public ExpandListenerHolder.OnItemLongClickListener2 itemLongClickListener;

    public MyBaseRecyclerViewAdapter(Context context, List<BundleWrapper> data) {
        this.context = context;
        setData(data);
    }

    public abstract VH createViewHolder(Context context, View view, int viewType);

    public abstract View onCreateGroupView(ViewGroup parent);

    public abstract View onCreateChildView(ViewGroup parent);

    public abstract void convertGroup(VH holder, int groupPosition, int position, T group);

    public abstract void convertChild(VH holder, int position, int groupPosition, int childPosition, S child);

    public void setData(List<BundleWrapper> data) {
        // A null list becomes an empty one, giving zero rows instead of failing in buildRows and
        // getItemCount.
        allData = data == null ? new ArrayList<>() : data;
        buildRows();
    }

    /**
     * Unlike setData, which the constructor calls before any observer exists, this also tells the
     * RecyclerView to redraw every row.
     */
    public void updateData(List<BundleWrapper> data) {
        setData(data);
        notifyDataSetChanged();
    }

    /**
     * 展开或收起后重建行并刷新
     */
    public void refreshAll() {
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Example: group 0 with its flag set and 2 items, group 1 with its flag clear, give rows
     * {0,-1}, {0,0}, {0,1}, {1,-1}. A group whose flag is set but that has no items still gets
     * only its header row.
     */
    private void buildRows() {
        rows.clear();
        for (int g = 0; g < allData.size(); g++) {
            rows.add(new int[]{g, -1});
            if (allData.get(g).getBundle().isFlag() && allData.get(g).getBundle().hasItems()) {
                for (int c = 0; c < allData.get(g).getBundle().getItems().size(); c++) {
                    rows.add(new int[]{g, c});
                }
            }
        }
    }

    public void setGroupClicked(boolean groupClicked) {
        this.groupClicked = groupClicked;
    }

    public void setOnItemClickListener(ExpandListenerHolder.OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ExpandListenerHolder.OnItemLongClickListener2 listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 marks a header row; any other value marks a child row.
        return rows.get(position)[1] == -1 ? BaseViewHolder.VIEW_TYPE_PARENT : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_PARENT ? onCreateGroupView(parent) : onCreateChildView(parent);
        return createViewHolder(context, view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final int group = rows.get(position)[0];
        final int child = rows.get(position)[1];
        BundleWrapper wrapper = allData.get(group);
        if (child == -1) {
            // The value and items reach the subclass as T and S through unchecked casts, so each
            // wrapper's contents must match the subclass's type arguments.
            convertGroup(holder, group, position, (T) wrapper.getValue());
            holder.itemView.setOnClickListener(v -> {
                // pos is read before the rebuild, so the listener gets the header's position as it
                // was when tapped. The group index captured at bind time identifies the group.
                int pos = holder.getAdapterPosition();
                wrapper.getBundle().toggleFlag();
                // Rebuilding the rows and redrawing everything makes the toggled group's children
                // appear or vanish right after the flag flips.
                refreshAll();
                if (itemClickListener != null) {
                    itemClickListener.onGroupClick(pos, group, v);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onGroupLongClick(holder.getAdapterPosition(), group, v);
                }
                // Returning true consumes the long press even when no listener is set, so the
                // press is not also handled as a click.
                return true;
            });
        } else {
            // child is the index into the group's items, and getItem(child) fetches that item for
            // binding.
            convertChild(holder, position, group, child, (S) wrapper.getItem(child));
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onChildClick(holder.getAdapterPosition(), group, child, v);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onChildLongClick(holder.getAdapterPosition(), group, child, v);
                }
                return true;
            });
        }
    }
}
