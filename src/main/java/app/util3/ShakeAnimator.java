/*
 * Makes a view visible and jiggles it diagonally with a short translate animation; the cycle count
 * sets how often it shakes.
 */
package app.util3;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ShakeAnimator {
    public static void shakeView(View v) {
        v.setVisibility(View.VISIBLE);
        // 每次调用把上一个动画取消掉
        v.clearAnimation();
        // 移动的动画
        Animation mTranslateAnimation = createShakeAnimation(5);
        v.setAnimation(mTranslateAnimation);
    }

    /**
     * 根据震动系数创建出移动动画
     *
     * @param counts 震动系数
     * @return 平移动画
     */
    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator(counts) swings the 0-to-5 px offset through counts sine cycles within
        // 1000 ms, so 5 gives one swing every 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 5, 0, 5);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
