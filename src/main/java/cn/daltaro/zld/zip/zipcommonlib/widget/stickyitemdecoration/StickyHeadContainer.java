package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The pinned group header over a list: its content is filled by the DataCallback for the
 * adapter position of the group it stands for.
 */
public class StickyHeadContainer extends FrameLayout {

    public int position = -1;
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
        if (this.position != position) {
            this.position = position;
            if (dataCallback != null) {
                dataCallback.onDataChange(position);
            }
        }
    }

    public void updateHeader(int position) {
        updatePosition(position);
    }

    public void showAt(int position) {
        updatePosition(position);
    }

    /**
     * Moves the header up by the next group's overlap (offsetY is zero or negative).
     */
    public void scrollChild(int offsetY) {
        setTranslationY(offsetY);
    }

    public void reset() {
        position = -1;
        setTranslationY(0);
    }

    public void resetHeader() {
        reset();
    }

    public interface DataCallback {
        void onDataChange(int position);
    }
}
