package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

/**
 * What StickyItemDecoration reports about the pinned header. Listeners override the names they
 * use: the header is shown for a position (onStickyShow / onVisible), pushed up by the next group
 * (onScrollable, a zero or negative offset) or hidden (onStickyHide / onInVisible / onInvisible).
 */
public interface OnStickyChangeListener {

    default void onStickyShow(int position) {
    }

    default void onVisible(int position) {
    }

    default void onScrollable(int offsetY) {
    }

    default void onStickyHide() {
    }

    default void onInVisible() {
    }

    default void onInvisible() {
    }
}
