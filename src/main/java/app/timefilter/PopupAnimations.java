/*
 * Static factories for short slide and fade effects used around popups. Each returns a configured
 * but unstarted animation, so the caller attaches or starts it.
 */
package app.timefilter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class PopupAnimations {
    /**
     * fromX and toX are fractions of the view's own width, so 1f to 0f slides in from one full
     * width to the right; the vertical position stays fixed.
     */
    public static Animation createHorizontalSlide(float fromX, float toX) {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    public static Animation createVerticalSlide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY
        );
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    /**
     * Moves the view 250 pixels down over 200 ms. It returns null for a null view, unlike
     * createSlideUpFade, which returns an empty set.
     */
    public static AnimatorSet createSlideDown(View view) {
        if (view != null) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator slideDown = ObjectAnimator.ofFloat(view, "translationY", 0, 250)
                    .setDuration(200);

            animatorSet.playTogether(slideDown);

            return animatorSet;
        }
        return null;
    }

    public static Animation createFadeAnimation(boolean isFadeIn) {
        // Fade in runs alpha from 0 to 1 and fade out from 1 to 0, both over 360 ms and speeding
        // up toward the end.
        AlphaAnimation anim = new AlphaAnimation(isFadeIn ? 0f : 1f, isFadeIn ? 1f : 0f);
        anim.setDuration(360);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public static AnimatorSet createSlideUpFade(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        // The slide runs 400 ms from 250 pixels below back to rest, while the alpha rise from 0.4
        // ends 25 ms earlier.
        if (view != null) {
            // 创建向上滑动动画
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(view, "translationY", 250, 0)
                    .setDuration(400);

            // 创建透明度变化动画
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.4f, 1f)
                    .setDuration(375);

            // 设置动画集合，同时执行上移和淡入动画
            animatorSet.playTogether(slideDown, fadeIn);
        }

        return animatorSet;
    }
}
