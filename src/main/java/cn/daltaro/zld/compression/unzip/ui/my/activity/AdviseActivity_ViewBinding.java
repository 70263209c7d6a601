/*
 * Binds an AdviseActivity's views. The constructor looks up the title text view and the two edit
 * texts in a source view and stores them on the target. Clicks on the left navigation icon and the
 * submit button go through debouncing listeners to the target's onViewClicked. unbind undoes all
 * of this once, and a second call throws.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

public class AdviseActivity_ViewBinding implements Unbinder {
  public AdviseActivity target;

  public View viewSubmit;

  public View viewNavigationBarLeft;

  @UiThread
  public AdviseActivity_ViewBinding(AdviseActivity target) {
    // Uses the window's decor view as the source, so every lookup searches the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdviseActivity_ViewBinding(final AdviseActivity target, View source) {
    this.target = target;

    View view;
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.edDetail = Utils.findRequiredViewAsType(source, R.id.ed_detail, "field 'edDetail'", EditText.class);
    target.edRelation = Utils.findRequiredViewAsType(source, R.id.ed_relation, "field 'edRelation'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    // The view is kept in a field so unbind can later remove its listener.
    viewNavigationBarLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    viewSubmit = view;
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
    AdviseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the rest makes a repeated unbind fail at the null check above.
    this.target = null;

    target.tvNavigationBarCenter = null;
    target.edDetail = null;
    target.edRelation = null;

    // Each anonymous listener holds the target activity, so detaching them drops those references.
    viewNavigationBarLeft.setOnClickListener(null);
    viewNavigationBarLeft = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
