/*
 * Connects the back arrow and submit button of DelUserActivity's layout to its onViewClicked
 * method, and detaches them again in unbind. No views are stored on the activity itself.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

public class DelUserActivity_ViewBinding implements Unbinder {
  public DelUserActivity target;

  /**
   * Both views are held here only so unbind can remove their listeners, which reference the
   * activity.
   */
  public View navigationBarLeftView;

  public View submitView;

  @UiThread
  public DelUserActivity_ViewBinding(DelUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelUserActivity_ViewBinding(final DelUserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, naming onViewClicked in the
    // error.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    navigationBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one nulls target.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    navigationBarLeftView.setOnClickListener(null);
    navigationBarLeftView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
