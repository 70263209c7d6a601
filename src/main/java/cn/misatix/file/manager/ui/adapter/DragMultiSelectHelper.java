package cn.misatix.file.manager.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Drag selection over a grid: after startDragSelect (a long press) every row the finger slides
 * over between the first row and the current one is selected or unselected, as the callback's
 * Behavior says. Near the top or bottom edge (the hotspot) the list scrolls along.
 */
public class DragMultiSelectHelper implements RecyclerView.OnItemTouchListener {
    public AdvanceCallback callback;
    public RecyclerView recyclerView;
    public float hotspotRatio = 1f;
    public int hotspotTopOffset;
    public int hotspotBottomOffset;
    public boolean slideEnabled;
    public boolean autoScrollEnabled;
    public boolean dragging;
    public int startPosition = -1;
    public int lastPosition = -1;

    public DragMultiSelectHelper(AdvanceCallback callback) {
        this.callback = callback;
    }

    public DragMultiSelectHelper setHotspotRatio(float ratio) {
        hotspotRatio = ratio;
        return this;
    }

    public DragMultiSelectHelper setHotspotOffset(int top, int bottom) {
        hotspotTopOffset = top;
        hotspotBottomOffset = bottom;
        return this;
    }

    public DragMultiSelectHelper setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
        return this;
    }

    public DragMultiSelectHelper setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
        return this;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    /** Makes the helper ready for the next drag. */
    public void activateSlideState() {
        reset();
    }

    public void reset() {
        dragging = false;
        startPosition = -1;
        lastPosition = -1;
    }

    public void startDragSelect(int position) {
        if (!slideEnabled || position == RecyclerView.NO_POSITION) {
            return;
        }
        dragging = true;
        startPosition = position;
        lastPosition = position;
        callback.onSelectStart(position);
        callback.selectRange(startPosition, position, position);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        return dragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!dragging) {
            return;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            callback.onSelectEnd(lastPosition);
            reset();
            return;
        }
        if (action != MotionEvent.ACTION_MOVE) {
            return;
        }
        if (autoScrollEnabled) {
            float hotspot = rv.getHeight() * 0.1f * hotspotRatio;
            if (e.getY() < hotspot + hotspotTopOffset) {
                rv.scrollBy(0, -(int) hotspot / 4);
            } else if (e.getY() > rv.getHeight() - hotspot - hotspotBottomOffset) {
                rv.scrollBy(0, (int) hotspot / 4);
            }
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
        if (position != RecyclerView.NO_POSITION && position != lastPosition) {
            callback.selectRange(startPosition, lastPosition, position);
            lastPosition = position;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * What the helper asks of the list: the keys now selected, the key of a row, and a change of a
     * row's state (false when the row takes no selection).
     */
    public abstract static class AdvanceCallback<T> {
        public enum Behavior {
            /** Rows slid over become selected; rows left again keep their state. */
            SelectAndKeep,
            /** Rows slid over become selected; rows left again get their earlier state back. */
            SelectAndUndo,
            /** Rows slid over take the opposite of the first row's state and keep it. */
            ToggleAndKeep,
            /** Rows slid over take the opposite of the first row's state; rows left again get their earlier state back. */
            ToggleAndUndo
        }

        public Behavior behavior = Behavior.SelectAndUndo;
        public Set<T> originalKeys = new HashSet<>();
        public boolean firstWasSelected;

        public void setBehavior(Behavior behavior) {
            this.behavior = behavior;
        }

        public void onSelectStart(int start) {
            originalKeys = new HashSet<>(getSelectedKeys());
            firstWasSelected = originalKeys.contains(getItemKey(start));
        }

        public void onSelectEnd(int end) {
            originalKeys.clear();
        }

        /** Moves the selected range from start..oldEnd to start..newEnd. */
        public void selectRange(int start, int oldEnd, int newEnd) {
            boolean toggle = behavior == Behavior.ToggleAndKeep || behavior == Behavior.ToggleAndUndo;
            boolean undo = behavior == Behavior.SelectAndUndo || behavior == Behavior.ToggleAndUndo;
            boolean state = !toggle || !firstWasSelected;
            for (int i = Math.min(start, newEnd); i <= Math.max(start, newEnd); i++) {
                updateSelectState(i, state);
            }
            if (undo) {
                for (int i = Math.min(start, oldEnd); i <= Math.max(start, oldEnd); i++) {
                    if (i < Math.min(start, newEnd) || i > Math.max(start, newEnd)) {
                        updateSelectState(i, originalKeys.contains(getItemKey(i)));
                    }
                }
            }
        }

        public abstract Set<T> getSelectedKeys();

        public abstract T getItemKey(int position);

        public abstract boolean updateSelectState(int position, boolean isSelected);
    }
}
