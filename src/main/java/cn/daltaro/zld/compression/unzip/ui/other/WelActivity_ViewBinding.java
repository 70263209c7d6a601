/*
 * Finds the ad_container FrameLayout under the root, which defaults to the window's decor view,
 * and stores it as WelActivity's adContainer; unbind sets it back to null.
 */
package cn.daltaro.zld.compression.unzip.ui.other;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

/**
 * Binds WelActivity's ad container from the inflated layout. Single-use: one constructor call,
 * then one unbind().
 */
public class WelActivity_ViewBinding implements Unbinder {
  public WelActivity target;

  @UiThread
  public WelActivity_ViewBinding(WelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelActivity_ViewBinding(WelActivity target, View source) {
    this.target = target;

    // Throws when the layout has no ad_container or that view is not a FrameLayout.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelActivity target = this.target;
    // A second unbind throws here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainer = null;
  }
}
