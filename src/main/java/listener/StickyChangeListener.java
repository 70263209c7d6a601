package listener;

/**
 * Another name of StickyItemDecoration's OnStickyChangeListener.
 */
public interface StickyChangeListener extends cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.OnStickyChangeListener {
}
