package sticky;

/**
 * Another name of StickyItemDecoration's OnStickyChangeListener.
 */
public interface OnStickyChangeListener extends cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.OnStickyChangeListener {
}
