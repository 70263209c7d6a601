/*
 * A ViewFlipper that fades between its children every 3 seconds. setAdapter replaces all children
 * with the adapter's views, built at once. start begins flipping only when there are at least two
 * children, so a single item stays still.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * 纵向滚动的条目（如购买记录），每 3 秒切换一条。
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    public void setAdapter(BaseMarqueeAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, getContext(), this));
        }
    }

    public void start() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
