/*
 * Each time the list draws, finds the nearest sticky-type row at or above the first visible child
 * and has the StickyHeadContainer take that position. It then measures how far the next sticky row
 * on screen overlaps the container and reports the header position and that offset to the
 * listener. With no adapter, no children or no header found, it reports hidden instead.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the group header (the items of view type stickyViewType) of the first visible row pinned
 * in a StickyHeadContainer at the top of the list, pushed up as the next group's header arrives.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    public StickyHeadContainer container;
    public int stickyViewType;
    public OnStickyChangeListener listener;
    public boolean shown;

    public StickyItemDecoration(StickyHeadContainer container, int stickyViewType) {
        this.container = container;
        this.stickyViewType = stickyViewType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            hide();
            return;
        }
        // During item removal the top child can have NO_POSITION (-1). The loop below then never
        // runs, header stays -1, and the decoration hides.
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int header = -1;
        // Walks back from the first visible row, clamped to the last item. With types P C C P C,
        // first 4 gives header 3 and first 2 gives header 0.
        for (int i = Math.min(first, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == stickyViewType) {
                header = i;
                break;
            }
        }
        if (header < 0) {
            hide();
            return;
        }
        container.updatePosition(header);
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Looks only below the current header and skips children without an adapter position.
            if (position > header && position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == stickyViewType) {
                // Example: with a container 100 px high, a next header whose top is at 60 gives
                // -40, and a top at 150 gives 0, since there is no overlap yet.
                offset = Math.min(0, child.getTop() - container.getHeight());
                break;
            }
        }
        shown = true;
        if (listener != null) {
            listener.onStickyShow(header);
            listener.onVisible(header);
            listener.onScrollable(offset);
        }
    }

    public void hide() {
        // Notifies only if the header was shown or the container still holds a position.
        if (shown || container.position != -1) {
            shown = false;
            if (listener != null) {
                listener.onStickyHide();
                listener.onInVisible();
                listener.onInvisible();
            }
        }
    }
}
