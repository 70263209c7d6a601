/*
 * Wires a LoginFragment to its inflated layout. The constructor looks up each required view under
 * the given root, stores it in the fragment's fields, and gives eight clickable views a debouncing
 * click listener. All eight listeners forward to the fragment's single onViewClicked(View)
 * handler. The binding keeps its own reference to each clicked view so that unbind can detach its
 * listener later; this includes the back icon and login button, which are never stored on the
 * fragment. Create the binding once the fragment's view exists, and call unbind exactly once when
 * that view is torn down, because a second call throws.
 */
package cn.daltaro.zld.compression.unzip.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

import com.xw.repo.XEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is also how a repeated unbind
   * is detected.
   */
  public LoginFragment target;

  /**
   * Each of these View fields keeps one clicked view so unbind can clear its listener without
   * reading the fragment, whose fields unbind has already nulled by then.
   */
  public View btnSubmitView;

  public View llContainerWechatView;

  public View llContainerQqView;

  public View llContainerPhoneView;

  public View llLoinDialogView;

  public View tvSedCodeView;

  public View ivNavigationBarLeftView;

  public View btLoginView;

  /**
   * If a required id is missing from source or its view is of the wrong class, the Utils lookups
   * throw and name the field or method from the quoted description. A layout change that drops one
   * of these ids therefore fails here at bind time instead of showing up later as a null.
   */
  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_userName, "field 'edUserName'", XEditText.class);
    target.edKey = Utils.findRequiredViewAsType(source, R.id.ed_key, "field 'edKey'", XEditText.class);
    // Each clickable view is found once as a plain View, cast for the fragment field, and kept in
    // a binding field, so the same instance gets the listener and is later released.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // The debouncing listener swallows repeat clicks that arrive before it re-enables itself on
    // the main thread, so a fast double tap yields one onViewClicked call. Every listener forwards
    // to the same handler, which has to tell the views apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivHintWx = Utils.findRequiredViewAsType(source, R.id.iv_hint_wx, "field 'ivHintWx'", ImageView.class);
    target.ivHintQq = Utils.findRequiredViewAsType(source, R.id.iv_hint_qq, "field 'ivHintQq'", ImageView.class);
    target.ivHintPhone = Utils.findRequiredViewAsType(source, R.id.iv_hint_phone, "field 'ivHintPhone'", ImageView.class);
    target.ivHintPhoneY = Utils.findRequiredViewAsType(source, R.id.iv_hint_phone_y, "field 'ivHintPhoneY'", ImageView.class);
    target.llContainerCheckMode = Utils.findRequiredViewAsType(source, R.id.ll_container_check_mode, "field 'llContainerCheckMode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_container_wechat, "field 'llContainerWechat' and method 'onViewClicked'");
    target.llContainerWechat = Utils.castView(view, R.id.ll_container_wechat, "field 'llContainerWechat'", LinearLayout.class);
    llContainerWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_qq, "field 'llContainerQq' and method 'onViewClicked'");
    target.llContainerQq = Utils.castView(view, R.id.ll_container_qq, "field 'llContainerQq'", LinearLayout.class);
    llContainerQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_phone, "field 'llContainerPhone' and method 'onViewClicked'");
    target.llContainerPhone = Utils.castView(view, R.id.ll_container_phone, "field 'llContainerPhone'", LinearLayout.class);
    llContainerPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    target.llVipAccounts = Utils.findRequiredViewAsType(source, R.id.ll_vip_accounts, "field 'llVipAccounts'", LinearLayout.class);
    target.tvVipAccounts = Utils.findRequiredViewAsType(source, R.id.tv_vip_accounts, "field 'tvVipAccounts'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.ck_agree, "field 'checkBox'", CheckBox.class);
    target.ll_hit_agree_protocol = Utils.findRequiredViewAsType(source, R.id.ll_hit_agree_protocol, "field 'll_hit_agree_protocol'", LinearLayout.class);
    target.llAgreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'llAgreement'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_loin_dialog, "field 'llLoinDialog' and method 'onViewClicked'");
    target.llLoinDialog = Utils.castView(view, R.id.ll_loin_dialog, "field 'llLoinDialog'", LinearLayout.class);
    llLoinDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.liPhone = Utils.findRequiredViewAsType(source, R.id.li_phone, "field 'liPhone'", LinearLayout.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sed_code, "field 'tvSedCode' and method 'onViewClicked'");
    target.tvSedCode = Utils.castView(view, R.id.tv_sed_code, "field 'tvSedCode'", TextView.class);
    tvSedCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back icon and login button have only a method binding and no fragment field, so this
    // binding's field is the only reference used to clear their listeners.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    ivNavigationBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'onViewClicked'");
    btLoginView = view;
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
    LoginFragment target = this.target;
    // Nulling this.target before clearing anything makes a second call fail fast here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edUserName = null;
    target.edKey = null;
    target.btnSubmit = null;
    target.ivHintWx = null;
    target.ivHintQq = null;
    target.ivHintPhone = null;
    target.ivHintPhoneY = null;
    target.llContainerCheckMode = null;
    target.llContainerWechat = null;
    target.llContainerQq = null;
    target.llContainerPhone = null;
    target.tvPrivacyPolicy = null;
    target.llVipAccounts = null;
    target.tvVipAccounts = null;
    target.checkBox = null;
    target.ll_hit_agree_protocol = null;
    target.llAgreement = null;
    target.llLoinDialog = null;
    target.liPhone = null;
    target.edPhone = null;
    target.edCode = null;
    target.tvSedCode = null;

    // Removing each listener drops the anonymous listener's captured reference to the fragment, so
    // the views no longer keep it reachable.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    llContainerWechatView.setOnClickListener(null);
    llContainerWechatView = null;
    llContainerQqView.setOnClickListener(null);
    llContainerQqView = null;
    llContainerPhoneView.setOnClickListener(null);
    llContainerPhoneView = null;
    llLoinDialogView.setOnClickListener(null);
    llLoinDialogView = null;
    tvSedCodeView.setOnClickListener(null);
    tvSedCodeView = null;
    ivNavigationBarLeftView.setOnClickListener(null);
    ivNavigationBarLeftView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
  }
}
