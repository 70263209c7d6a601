/*
 * Binds the views of ComboActivity's layout to the activity's fields with ButterKnife helper
 * calls, and wires seven clickable views to the activity's onViewClicked handler. All binding
 * happens once in the constructor, which looks up each id under a root view. unbind later reverses
 * the binding. The seven clickable views are also kept in this object's own fields so unbind can
 * detach their listeners. unbind may run only once, since a second call throws.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview.MarqueeView;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ComboActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  public ComboActivity target;

  /**
   * This and the following View fields hold each view that got a click listener, so unbind can
   * remove the listener after the activity's fields are cleared. The last three have no matching
   * activity field and are reachable only here.
   */
  public View navigationBarLeftView;

  public View containerUserinfoView;

  public View containerPayView;

  public View payProtocolView;

  public View agreementView;

  public View privacyPolicyView;

  public View vipAgreementView;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's whole window
   * hierarchy can be found. The layout must already be inflated, or the lookups below fail.
   */
  @UiThread
  public ComboActivity_ViewBinding(ComboActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each id under source. findRequiredView throws IllegalStateException when an id is
   * missing, and its last argument names the field or method in that error. A layout change that
   * drops any of these ids therefore fails here at bind time, not later as a null field.
   */
  @UiThread
  public ComboActivity_ViewBinding(final ComboActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is fetched once as a plain View. castView
    // then checks it against the field's type, which fails if the layout uses another widget
    // class. The same View object gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
    target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
    navigationBarLeftView = view;
    // The debouncing listener ignores a click that follows another before the main thread
    // re-enables clicks. It passes the clicked view to onViewClicked, which must tell the seven
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fields without a click handler use findRequiredViewAsType, which finds and casts in one
    // call.
    target.ivNavigationBarRight = Utils.findRequiredViewAsType(source, R.id.iv_navigation_bar_right, "field 'ivNavigationBarRight'", ImageView.class);
    target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'rlTopBar'", RelativeLayout.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
    target.tvNilkname = Utils.findRequiredViewAsType(source, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_userinfo, "field 'rlContainerUserinfo' and method 'onViewClicked'");
    target.rlContainerUserinfo = Utils.castView(view, R.id.rl_container_userinfo, "field 'rlContainerUserinfo'", RelativeLayout.class);
    containerUserinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_privilege_title, "field 'tvPrivilegeTitle'", TextView.class);
    target.rvCombo = Utils.findRequiredViewAsType(source, R.id.rv_combo, "field 'rvCombo'", RecyclerView.class);
    target.rvPrivilege = Utils.findRequiredViewAsType(source, R.id.rv_privilege, "field 'rvPrivilege'", RecyclerView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.tvBtnSubmit = Utils.findRequiredViewAsType(source, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
    target.tvSubmitPrice = Utils.findRequiredViewAsType(source, R.id.tv_submit_price, "field 'tvSubmitPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_container_pay, "field 'llContainerPay' and method 'onViewClicked'");
    target.llContainerPay = Utils.castView(view, R.id.ll_container_pay, "field 'llContainerPay'", RelativeLayout.class);
    containerPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPrivilegeTag = Utils.findRequiredViewAsType(source, R.id.tv_privilege_tag, "field 'tvPrivilegeTag'", TextView.class);
    target.tvBuyHitTitle = Utils.findRequiredViewAsType(source, R.id.tv_but_hit_title, "field 'tvBuyHitTitle'", TextView.class);
    target.tvBugHitDes = Utils.findRequiredViewAsType(source, R.id.tv_but_hit_des, "field 'tvBugHitDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_protocol, "field 'tvPayProtocol' and method 'onViewClicked'");
    target.tvPayProtocol = Utils.castView(view, R.id.tv_pay_protocol, "field 'tvPayProtocol'", TextView.class);
    payProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llPayProtocol = Utils.findRequiredViewAsType(source, R.id.ll_pay_protocol, "field 'llPayProtocol'", LinearLayout.class);
    target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.mqv_purchaseHistory, "field 'marqueeView'", MarqueeView.class);
    target.llMarqueeView = Utils.findRequiredViewAsType(source, R.id.ll_marqueeView, "field 'llMarqueeView'", LinearLayout.class);
    target.ll_agreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'll_agreement'", LinearLayout.class);
    target.ckAgree = Utils.findRequiredViewAsType(source, R.id.cb_agrreement, "field 'ckAgree'", CheckBox.class);
    target.iv_combo_des = Utils.findRequiredViewAsType(source, R.id.iv_combo_des, "field 'iv_combo_des'", ImageView.class);
    target.ll_qa = Utils.findRequiredViewAsType(source, R.id.ll_qa, "field 'll_qa'", LinearLayout.class);
    target.tv_qa = Utils.findRequiredViewAsType(source, R.id.tv_qa, "field 'tv_qa'", TextView.class);
    target.rv_qa = Utils.findRequiredViewAsType(source, R.id.rv_qa, "field 'rv_qa'", RecyclerView.class);
    target.rv_hit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rv_hit'", RecyclerView.class);
    // From here on, views only get a click listener and no activity field receives them, so they
    // are held solely in this object's fields.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_agreement, "method 'onViewClicked'");
    vipAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Works in a fixed order. target is nulled first so a second call throws, then every activity
   * field is reset, and finally the listeners are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    ComboActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resetting these stops the activity from referencing the old view hierarchy.
    target.ivNavigationBarLeft = null;
    target.ivNavigationBarRight = null;
    target.rlTopBar = null;
    target.ivHeader = null;
    target.tvNilkname = null;
    target.ivVip = null;
    target.tvDate = null;
    target.rlContainerUserinfo = null;
    target.tvPrivilegeTitle = null;
    target.rvCombo = null;
    target.rvPrivilege = null;
    target.scrollview = null;
    target.tvBtnSubmit = null;
    target.tvSubmitPrice = null;
    target.llContainerPay = null;
    target.tvPrivilegeTag = null;
    target.tvBuyHitTitle = null;
    target.tvBugHitDes = null;
    target.tvPayProtocol = null;
    target.llPayProtocol = null;
    target.ll_service = null;
    target.marqueeView = null;
    target.llMarqueeView = null;
    target.ll_agreement = null;
    target.ckAgree = null;
    target.iv_combo_des = null;
    target.ll_qa = null;
    target.tv_qa = null;
    target.rv_qa = null;
    target.rv_hit = null;

    // Each listener is an anonymous class holding the activity. Removing the listener and nulling
    // the stored view breaks the link from the views back to the activity.
    navigationBarLeftView.setOnClickListener(null);
    navigationBarLeftView = null;
    containerUserinfoView.setOnClickListener(null);
    containerUserinfoView = null;
    containerPayView.setOnClickListener(null);
    containerPayView = null;
    payProtocolView.setOnClickListener(null);
    payProtocolView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    vipAgreementView.setOnClickListener(null);
    vipAgreementView = null;
  }
}
