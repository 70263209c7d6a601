package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Stand-in for MagicIndicator's CommonNavigatorAdapter: the tabs' count, titles and indicator. */
public abstract class CommonNavigatorAdapter {
    /** Set by the navigator that shows this adapter; run on notifyDataSetChanged. */
    public Runnable onDataSetChanged;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public final void notifyDataSetChanged() {
        if (onDataSetChanged != null) {
            onDataSetChanged.run();
        }
    }
}
