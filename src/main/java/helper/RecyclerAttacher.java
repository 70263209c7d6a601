package helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of one item type take a whole line of a grid (the date headers of the picture
 * lists). Earlier span rules of the grid stay for the other rows.
 */
public class RecyclerAttacher {
    public static void attach(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int fullSpanType) {
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        GridLayoutManager.SpanSizeLookup previous = manager.getSpanSizeLookup();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < adapter.getItemCount() && adapter.getItemViewType(position) == fullSpanType) {
                    return manager.getSpanCount();
                }
                return previous.getSpanSize(position);
            }
        });
    }
}
