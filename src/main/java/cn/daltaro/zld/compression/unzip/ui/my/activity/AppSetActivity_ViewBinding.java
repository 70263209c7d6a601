/*
 * Connects AppSetActivity's annotated fields and click handler to its layout. The constructor
 * looks up each view by id, casts it to the field's type, stores it on the target, and gives every
 * clickable id a debouncing listener that forwards to target.onViewClicked. Views that only take
 * clicks (back, clear, permission set, recall) are held only in this class's view fields, so
 * unbind can still detach their listeners. unbind may run once: it nulls the target's view fields
 * and removes every listener set here.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

public class AppSetActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is what makes a second unbind throw.
   */
  public AppSetActivity target;

  /**
   * Each view field keeps one clicked view so unbind can remove its listener without looking the
   * id up again.
   */
  public View viewLogout;

  public View viewUnsubscribe;

  public View viewAppeal;

  public View viewRefound;

  public View viewPersonal;

  public View viewIcp;

  public View viewPermissionSet;

  public View viewBindMobile;

  public View viewNavBack;

  public View viewClear;

  public View viewRecall;

  public View viewUploadLog;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * or the required lookups fail.
   */
  @UiThread
  public AppSetActivity_ViewBinding(AppSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSetActivity_ViewBinding(final AppSetActivity target, View source) {
    this.target = target;

    // Reused for each clickable id: it is looked up once, cast into the target field when there is
    // one, saved into a view field, then given its listener.
    View view;
    // The required lookups throw when the id is missing or has another type; the quoted text names
    // the field in that error.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_title, "field 'tvNavigationBarCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_item_unsubscribe, "field 'llItemUnsubscribe' and method 'onViewClicked'");
    target.llItemUnsubscribe = Utils.castView(view, R.id.ll_item_unsubscribe, "field 'llItemUnsubscribe'", LinearLayout.class);
    viewUnsubscribe = view;
    // Butter Knife's DebouncingOnClickListener filters rapid repeat clicks; onViewClicked then
    // applies its own isFastClick check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onViewClicked'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlNav = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'rlNav'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_item_appeal, "field 'llItemAppeal' and method 'onViewClicked'");
    target.llItemAppeal = Utils.castView(view, R.id.ll_item_appeal, "field 'llItemAppeal'", LinearLayout.class);
    viewAppeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_refound, "field 'llItemRefound' and method 'onViewClicked'");
    target.llItemRefound = Utils.castView(view, R.id.ll_item_refound, "field 'llItemRefound'", LinearLayout.class);
    viewRefound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Divider lines are typed as plain View, so they need no cast.
    target.lineRefound = Utils.findRequiredView(source, R.id.line_refound, "field 'lineRefound'");
    target.lineAppeal = Utils.findRequiredView(source, R.id.line_appeal, "field 'lineAppeal'");
    target.tvItemAppeal = Utils.findRequiredViewAsType(source, R.id.tv_item_appeal, "field 'tvItemAppeal'", TextView.class);
    target.tvItemRefound = Utils.findRequiredViewAsType(source, R.id.tv_item_refound, "field 'tvItemRefound'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_icp, "field 'tv_icp' and method 'onViewClicked'");
    target.tv_icp = Utils.castView(view, R.id.tv_icp, "field 'tv_icp'", TextView.class);
    viewIcp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_personal, "field 'llItemPersinal' and method 'onViewClicked'");
    target.llItemPersinal = Utils.castView(view, R.id.ll_item_personal, "field 'llItemPersinal'", LinearLayout.class);
    viewPersonal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switch gets no click listener here; its change listener is attached by
    // initPersonalAdSwitch.
    target.swPersonal = Utils.findRequiredViewAsType(source, R.id.sw_personal, "field 'swPersonal'", Switch.class);
    target.linePersonal = Utils.findRequiredView(source, R.id.line_personal, "field 'linePersonal'");
    view = Utils.findRequiredView(source, R.id.tv_upload_log, "field 'tv_upload_log' and method 'onViewClicked'");
    target.tv_upload_log = Utils.castView(view, R.id.tv_upload_log, "field 'tv_upload_log'", TextView.class);
    viewUploadLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind_mobile, "field 'll_bind_mobile' and method 'onViewClicked'");
    target.ll_bind_mobile = Utils.castView(view, R.id.ll_bind_mobile, "field 'll_bind_mobile'", LinearLayout.class);
    viewBindMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_bind_mobile = Utils.findRequiredViewAsType(source, R.id.tv_bind_mobile, "field 'tv_bind_mobile'", TextView.class);
    // Ids bound only to the method have no target field, so the error text mentions only
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClicked'");
    viewNavBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_clear, "method 'onViewClicked'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_permission_set, "method 'onViewClicked'");
    viewPermissionSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_recall, "method 'onViewClicked'");
    viewRecall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper means any override of unbind must still call this one, or the target's fields and
   * listeners are left in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled before clearing, so a second call
    // finds null and throws.
    AppSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's view fields are nulled so the activity no longer holds references to the views.
    target.tvNavigationBarCenter = null;
    target.llItemUnsubscribe = null;
    target.btnLogout = null;
    target.rlNav = null;
    target.llItemAppeal = null;
    target.llItemRefound = null;
    target.lineRefound = null;
    target.lineAppeal = null;
    target.tvItemAppeal = null;
    target.tvItemRefound = null;
    target.tv_icp = null;
    target.llItemPersinal = null;
    target.swPersonal = null;
    target.linePersonal = null;
    target.tv_upload_log = null;
    target.ll_bind_mobile = null;
    target.tv_bind_mobile = null;

    // Each listener is removed before its reference is dropped, because it can no longer be
    // reached afterwards; this keeps later clicks from reaching the activity.
    viewUnsubscribe.setOnClickListener(null);
    viewUnsubscribe = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewAppeal.setOnClickListener(null);
    viewAppeal = null;
    viewRefound.setOnClickListener(null);
    viewRefound = null;
    viewIcp.setOnClickListener(null);
    viewIcp = null;
    viewPersonal.setOnClickListener(null);
    viewPersonal = null;
    viewUploadLog.setOnClickListener(null);
    viewUploadLog = null;
    viewBindMobile.setOnClickListener(null);
    viewBindMobile = null;
    viewNavBack.setOnClickListener(null);
    viewNavBack = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewPermissionSet.setOnClickListener(null);
    viewPermissionSet = null;
    viewRecall.setOnClickListener(null);
    viewRecall = null;
  }
}
