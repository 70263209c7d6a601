/*
 * Helpers for view motion: a shake and a pulse animation, scroll positioning for a
 * HorizontalScrollView, and expanding or collapsing the AppBarLayout around a collapsing toolbar.
 * Apart from the static toolbarHeight, set through its setter, they keep no state.
 */
package app.archive2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ViewAnimUtils {


    /**
     * 晃动view的动画效果
     *
     */
    public static void shake(View v) {
        // The view is made visible and any running animation cleared before the shake is attached
        // with setAnimation, while pulse uses startAnimation.
        v.setVisibility(View.VISIBLE);
        v.clearAnimation();
        v.setAnimation(createShakeAnimation(5));
    }

    public static boolean isAtStart(HorizontalScrollView horizontalScrollView) {
        return horizontalScrollView.getScrollX() == 0;
    }

    public static void scrollToView(HorizontalScrollView horizontalScrollView, View itemView) {
        if (itemView == null)
            return;
        int scrollViewWidth = horizontalScrollView.getWidth();
        int viewLeft = itemView.getLeft();
        int viewWidth = itemView.getWidth();
        // Centres the item: with a 400 px viewport, an item at left 900 that is 100 wide gives 900
        // + 50 - 200 = 750.
        int scrollX = viewLeft + viewWidth / 2 - scrollViewWidth / 2;
        horizontalScrollView.smoothScrollTo(scrollX, 0);
    }

    public static void scrollToEnd(HorizontalScrollView horizontalScrollView) {
        if (horizontalScrollView.getChildCount() > 0) {
            // Only the first child is measured; e.g. content 1200 wide in a 400 wide view scrolls
            // to 800. Content that fits gives zero or less, so nothing scrolls.
            int scrollX = horizontalScrollView.getChildAt(0).getWidth() - horizontalScrollView.getWidth();
            if (scrollX > 0) {
                horizontalScrollView.smoothScrollTo(scrollX, 0);
            }
        }
    }

    public static void scrollToStart(HorizontalScrollView horizontalScrollView) {
        horizontalScrollView.smoothScrollTo(0, 0);
    }

    public static void pulse(View view) {
        // Scales from full size to 90% about the view's centre for 500 ms each way, repeating in
        // reverse forever, so one shrink-and-grow takes 1000 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);  // 设置重复次数
        scaleAnimation.setRepeatMode(Animation.REVERSE);  // 设置重复模式
        view.startAnimation(scaleAnimation);
    }

    public static Animation createShakeAnimation(int count) {
        // CycleInterpolator(count) swings the 5 px right-and-down offset back and forth count
        // times within 1000 ms, so count 5 gives 200 ms per swing.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 5, 0, 5);
        //设置插值器  循环多少次
        translateAnimation.setInterpolator(new CycleInterpolator(count));
        //设置view晃动一次的时间
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    // ---- the recover lists' collapsing scan header ----

    public static int toolbarHeight;

    public static void setToolbarHeight(int height) {
        toolbarHeight = height;
    }

    /** Opens the app bar that holds the collapsing header. */
    public static void expand(CollapsingToolbarLayout toolbarLayout) {
        // Acts only when the direct parent is an AppBarLayout; otherwise nothing happens. The
        // second argument, true, animates the change.
        if (toolbarLayout.getParent() instanceof AppBarLayout) {
            ((AppBarLayout) toolbarLayout.getParent()).setExpanded(true, true);
        }
    }

    /** Folds the app bar that holds the collapsing header. */
    public static void collapse(CollapsingToolbarLayout toolbarLayout) {
        if (toolbarLayout.getParent() instanceof AppBarLayout) {
            ((AppBarLayout) toolbarLayout.getParent()).setExpanded(false, true);
        }
    }
}
