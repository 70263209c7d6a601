package app.listener;

import android.view.View;

/**
 * Click and long-click callbacks of the expandable list (MyBaseRecyclerViewAdapter). position is
 * the adapter position of the row, groupPosition the index of the group in the data and
 * childPosition the index of the child inside that group.
 */
public interface ExpandListenerHolder {

    interface OnItemClickListener2 {
        void onChildClick(int position, int groupPosition, int childPosition, View view);

        void onGroupClick(int position, int groupPosition, View view);
    }

    interface OnItemLongClickListener2 {
        void onChildLongClick(int position, int groupPosition, int childPosition, View view);

        void onGroupLongClick(int position, int groupPosition, View view);
    }
}
