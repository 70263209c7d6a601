/*
 * Connects a MainActivity to its layout. One constructor takes an explicit root view and the other
 * uses the window's decor view; both fill the activity's view fields. Both also give seven
 * clickable views a debouncing listener that calls the activity's onViewClicked(View). Five of
 * those are tab containers, and the other two, fv_vip_xf and iv_dis, are bound only for clicks and
 * get no activity field. The binding keeps each clicked view in its own field so unbind can detach
 * listeners and null everything, and unbind may run only once.
 */
package cn.daltaro.zld.compression.unzip.ui.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  public MainActivity target;

  /**
   * Each of these View fields holds one clicked view solely so unbind can call
   * setOnClickListener(null) on it. The activity's fields are not used for that, because unbind
   * nulls them first.
   */
  public View llTabHomeView;

  public View llTabHome1View;

  public View llTabUnzipView;

  public View llTabZipView;

  public View llTabMyView;

  public View fvVipXfView;

  public View ivDisView;

  /**
   * Searches from the decor view, so the activity's content view must already be set; otherwise
   * the first required lookup, fl_container, throws.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If an id is missing or its view is of another class, Utils throws with the quoted field or
   * method name. Fields assigned before the failing lookup stay assigned on the activity.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.ivTabHome = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'ivTabHome'", ImageView.class);
    target.tvTabHome = Utils.findRequiredViewAsType(source, R.id.tv_tab_home, "field 'tvTabHome'", TextView.class);
    // For a view with both a field and a click handler, findRequiredView returns it untyped and
    // castView checks that it is a LinearLayout for the field. The same instance is then kept here
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.ll_tab_home, "field 'llTabHome' and method 'onViewClicked'");
    target.llTabHome = Utils.castView(view, R.id.ll_tab_home, "field 'llTabHome'", LinearLayout.class);
    llTabHomeView = view;
    // Repeat clicks that arrive before the debouncer re-enables itself on the main thread are
    // dropped, so a fast double tap produces one onViewClicked call. All seven listeners share
    // that handler, which must branch on v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_home1, "field 'llTabHome1' and method 'onViewClicked'");
    target.llTabHome1 = Utils.castView(view, R.id.ll_tab_home1, "field 'llTabHome1'", LinearLayout.class);
    llTabHome1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivTabUnzip = Utils.findRequiredViewAsType(source, R.id.iv_tab_unzip, "field 'ivTabUnzip'", ImageView.class);
    target.tvTabUnzip = Utils.findRequiredViewAsType(source, R.id.tv_tab_unzip, "field 'tvTabUnzip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_unzip, "field 'llTabUnzip' and method 'onViewClicked'");
    target.llTabUnzip = Utils.castView(view, R.id.ll_tab_unzip, "field 'llTabUnzip'", LinearLayout.class);
    llTabUnzipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivTabZip = Utils.findRequiredViewAsType(source, R.id.iv_tab_zip, "field 'ivTabZip'", ImageView.class);
    target.tvTabZip = Utils.findRequiredViewAsType(source, R.id.tv_tab_zip, "field 'tvTabZip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_zip, "field 'llTabZip' and method 'onViewClicked'");
    target.llTabZip = Utils.castView(view, R.id.ll_tab_zip, "field 'llTabZip'", LinearLayout.class);
    llTabZipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivTabMy = Utils.findRequiredViewAsType(source, R.id.iv_tab_my, "field 'ivTabMy'", ImageView.class);
    target.tvTabMy = Utils.findRequiredViewAsType(source, R.id.tv_tab_my, "field 'tvTabMy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_my, "field 'llTabMy' and method 'onViewClicked'");
    target.llTabMy = Utils.castView(view, R.id.ll_tab_my, "field 'llTabMy'", LinearLayout.class);
    llTabMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llContainerTab = Utils.findRequiredViewAsType(source, R.id.ll_container_tab, "field 'llContainerTab'", LinearLayout.class);
    target.llContainerBottom = Utils.findRequiredViewAsType(source, R.id.ll_container_bottom, "field 'llContainerBottom'", LinearLayout.class);
    // The fields from fv_coupon_xf through iv_guide are plain lookups. This binding attaches no
    // listener to any of them, so unbind only nulls their fields.
    target.fv_coupon_xf = Utils.findRequiredViewAsType(source, R.id.fv_coupon_xf, "field 'fv_coupon_xf'", FrameLayout.class);
    target.tv_cx_unit = Utils.findRequiredViewAsType(source, R.id.tv_cx_unit, "field 'tv_cx_unit'", TextView.class);
    target.tv_cx_price = Utils.findRequiredViewAsType(source, R.id.tv_cx_price, "field 'tv_cx_price'", TextView.class);
    target.tv_cx_text = Utils.findRequiredViewAsType(source, R.id.tv_cx_text, "field 'tv_cx_text'", TextView.class);
    target.ll_time = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'll_time'", LinearLayout.class);
    target.tv_cx_hour = Utils.findRequiredViewAsType(source, R.id.tv_cx_hour, "field 'tv_cx_hour'", TextView.class);
    target.tv_cx_minute = Utils.findRequiredViewAsType(source, R.id.tv_cx_minute, "field 'tv_cx_minute'", TextView.class);
    target.tv_cx_secound = Utils.findRequiredViewAsType(source, R.id.tv_cx_secound, "field 'tv_cx_secound'", TextView.class);
    target.tv_cx_submit = Utils.findRequiredViewAsType(source, R.id.tv_cx_submit, "field 'tv_cx_submit'", TextView.class);
    target.ll_cx_submit = Utils.findRequiredViewAsType(source, R.id.ll_cx_submit, "field 'll_cx_submit'", LinearLayout.class);
    target.iv_cx_bg = Utils.findRequiredViewAsType(source, R.id.iv_cx_bg, "field 'iv_cx_bg'", ImageView.class);
    target.ll_price = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'll_price'", LinearLayout.class);
    target.ll_text = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'll_text'", LinearLayout.class);
    target.iv_guide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'iv_guide'", ImageView.class);
    // fv_vip_xf and iv_dis are bound for clicks only; this field and ivDisView are the sole
    // references kept to them.
    view = Utils.findRequiredView(source, R.id.fv_vip_xf, "method 'onViewClicked'");
    fvVipXfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
    ivDisView = view;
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
    MainActivity target = this.target;
    // Throwing on a second call stops the listener clearing below from running on fields that are
    // already null, which would otherwise end in a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.ivTabHome = null;
    target.tvTabHome = null;
    target.llTabHome = null;
    target.llTabHome1 = null;
    target.ivTabUnzip = null;
    target.tvTabUnzip = null;
    target.llTabUnzip = null;
    target.ivTabZip = null;
    target.tvTabZip = null;
    target.llTabZip = null;
    target.ivTabMy = null;
    target.tvTabMy = null;
    target.llTabMy = null;
    target.llContainerTab = null;
    target.llContainerBottom = null;
    target.fv_coupon_xf = null;
    target.tv_cx_unit = null;
    target.tv_cx_price = null;
    target.tv_cx_text = null;
    target.ll_time = null;
    target.tv_cx_hour = null;
    target.tv_cx_minute = null;
    target.tv_cx_secound = null;
    target.tv_cx_submit = null;
    target.ll_cx_submit = null;
    target.iv_cx_bg = null;
    target.ll_price = null;
    target.ll_text = null;
    target.iv_guide = null;

    // Clearing each listener releases the anonymous listener that captured the activity, so the
    // views no longer hold it if they outlive this call. The view fields are then nulled as well.
    llTabHomeView.setOnClickListener(null);
    llTabHomeView = null;
    llTabHome1View.setOnClickListener(null);
    llTabHome1View = null;
    llTabUnzipView.setOnClickListener(null);
    llTabUnzipView = null;
    llTabZipView.setOnClickListener(null);
    llTabZipView = null;
    llTabMyView.setOnClickListener(null);
    llTabMyView = null;
    fvVipXfView.setOnClickListener(null);
    fvVipXfView = null;
    ivDisView.setOnClickListener(null);
    ivDisView = null;
  }
}
