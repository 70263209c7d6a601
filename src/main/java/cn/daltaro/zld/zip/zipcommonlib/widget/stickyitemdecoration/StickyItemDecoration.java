package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sticky.OnStickyChangeListener;

/**
 * Keeps a StickyHeadContainer showing the last header row (rows of stickyViewType) at or above the
 * first visible row.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    public StickyHeadContainer headContainer;
    public int stickyViewType;
    public OnStickyChangeListener listener;

    public StickyItemDecoration(StickyHeadContainer headContainer, int stickyViewType) {
        this.headContainer = headContainer;
        this.stickyViewType = stickyViewType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || listener == null || parent.getChildCount() == 0) {
            return;
        }
        int sticky = -1;
        for (int i = parent.getChildAdapterPosition(parent.getChildAt(0)); i >= 0; i--) {
            if (adapter.getItemViewType(i) == stickyViewType) {
                sticky = i;
                break;
            }
        }
        if (sticky >= 0) {
            listener.onStickyShow(sticky);
        } else {
            listener.onStickyHide();
        }
    }
}
