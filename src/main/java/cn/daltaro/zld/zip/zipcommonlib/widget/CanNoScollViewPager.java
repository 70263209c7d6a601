/*
 * A ViewPager whose swipe paging can be switched off with setNoScroll.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CanNoScollViewPager extends ViewPager {
    public boolean noScroll = false;
    public CanNoScollViewPager(Context context) {
        super(context);
    }
    public CanNoScollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager neither intercepts nor handles touches, so a swipe cannot
        // change pages and touches stay with the children. Pages can still be changed from code,
        // since setCurrentItem is not overridden.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
