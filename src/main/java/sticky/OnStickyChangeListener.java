package sticky;

/**
 * Told by StickyItemDecoration which header row the pinned header shows, or that none is.
 */
public interface OnStickyChangeListener {
    void onStickyShow(int position);

    void onStickyHide();
}
