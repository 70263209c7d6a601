/*
 * Factory methods for 200 ms slide animations, none of which start what they return. The two
 * Translate helpers build view Animations whose offsets are fractions of the view's own size,
 * eased by a DecelerateInterpolator. The slide helpers build property AnimatorSets that move
 * translationY by 250 pixels, and they return null for a null view.
 */
package app.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {

    // 通过两个相对位置来构建平移动画（X轴）
    public static Animation createTranslateXAnimation(float startX, float endX) {
        // 使用RELATIVE_TO_SELF，表示百分比是相对于view自身的尺寸计算的
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, startX,  // 起始X位置（例如0.2f）
                TranslateAnimation.RELATIVE_TO_SELF, endX,    // 结束X位置（例如1.0f）
                TranslateAnimation.RELATIVE_TO_SELF, 0f,      // 起始Y位置
                TranslateAnimation.RELATIVE_TO_SELF, 0f);     // 结束Y位置
        // Example: createTranslateXAnimation(0f, 1f) on a 400 px wide view moves it from its place
        // to 400 px to the right over 200 ms.
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    // 通过两个相对位置来构建平移动画（Y轴）
    public static Animation createTranslateYAnimation(float startY, float endY) {
        // Same as the X version on the vertical axis: endY 1f moves the view down by its full
        // height.
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,      // 起始X位置
                TranslateAnimation.RELATIVE_TO_SELF, 0f,      // 结束X位置
                TranslateAnimation.RELATIVE_TO_SELF, startY,  // 起始Y位置（例如0.2f）
                TranslateAnimation.RELATIVE_TO_SELF, endY);   // 结束Y位置（例如1.0f）
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    // 从底部滑入
    public static AnimatorSet slideInFromBottom(View view) {
        if (view != null) {
            // The values are raw pixels, not dp, so the slide distance looks different on screens
            // of different density.
            ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", 250, 0)
                    .setDuration(200);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translateY);
            return set;
        } else {
            // Callers must check for null before calling start().
            return null;
        }
    }

    // 向底部滑出
    public static AnimatorSet slideOutToBottom(View view) {
        if (view != null) {
            // Leaves the view at translationY 250 after the set ends; only slideInFromBottom moves
            // it back to 0.
            ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", 0, 250)
                    .setDuration(200);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translateY);
            return set;
        } else {
            return null;
        }
    }

}
