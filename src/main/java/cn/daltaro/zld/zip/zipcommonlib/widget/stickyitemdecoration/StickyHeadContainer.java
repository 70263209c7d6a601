package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header pinned over a list: it holds the header's views, and the DataCallback fills them for
 * the adapter position it shows.
 */
public class StickyHeadContainer extends FrameLayout {
    public int dataPosition = -1;
    public DataCallback dataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void updatePosition(int position) {
        if (position != dataPosition && dataCallback != null) {
            dataPosition = position;
            dataCallback.onDataChange(position);
        }
    }

    public void reset() {
        dataPosition = -1;
    }

    public interface DataCallback {
        void onDataChange(int position);
    }
}
