/*
 * Gives MarqueeView a count and one view per position; MarqueeView asks for every view once, in
 * order, when the adapter is set.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚动条目的数据源：条目数与每一条的视图。
 */
public abstract class BaseMarqueeAdapter {

    public abstract int getCount();

    public abstract View getView(int position, Context context, ViewGroup parent);
}
