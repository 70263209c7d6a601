/*
 * Connects the login screen's views to LoginActivity. The constructor looks each view up by id in
 * a source view, stores it in the activity's fields, and attaches click listeners that all forward
 * to the activity's single onViewClicked(View) handler, passing the clicked view so one handler
 * serves all seven clickable views. Those clickable views are also kept in this object's own
 * fields, because unbind() needs them to detach the listeners after the activity's fields are
 * cleared. The binding is created on the UI thread and unbound once; a second unbind() call
 * throws.
 */
package cn.daltaro.zld.compression.unzip.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * Implements Unbinder so the owner can release every binding through one unbind() call.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind(), which also serves as the marker that the bindings are already
     * cleared.
     */
    public LoginActivity target;

    /**
     * Each View field here holds a clickable view only so unbind() can reach it again; all are set
     * in the constructor and nulled in unbind().
     */
    public View viewBtnSubmit;

    public View viewContainerWechat;

    public View viewContainerQq;

    public View viewLoinDialog;

    public View viewNavigationBarLeft;

    public View viewPrivacyPolicy;

    public View viewAgreement;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view has another type, and
        // the quoted description names the field in that error.
        target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_userName, "field 'edUserName'", XEditText.class);
        target.edKey = Utils.findRequiredViewAsType(source, R.id.ed_key, "field 'edKey'", XEditText.class);
        // Looked up as a plain View first, so the same reference can be cast into the activity's
        // field and also kept for removing the listener later.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        viewBtnSubmit = view;
        // target is final so the anonymous listener can capture it; DebouncingOnClickListener
        // passes the first click to doClick and drops rapid repeats, so a double tap on submit
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivHintWx = Utils.findRequiredViewAsType(source, R.id.iv_hint_wx, "field 'ivHintWx'", ImageView.class);
        target.ivHintQq = Utils.findRequiredViewAsType(source, R.id.iv_hint_qq, "field 'ivHintQq'", ImageView.class);
        target.llContainerCheckMode = Utils.findRequiredViewAsType(source, R.id.ll_container_check_mode, "field 'llContainerCheckMode'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_container_wechat, "field 'llContainerWechat' and method 'onViewClicked'");
        target.llContainerWechat = Utils.castView(view, R.id.ll_container_wechat, "field 'llContainerWechat'", LinearLayout.class);
        viewContainerWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_qq, "field 'llContainerQq' and method 'onViewClicked'");
        target.llContainerQq = Utils.castView(view, R.id.ll_container_qq, "field 'llContainerQq'", LinearLayout.class);
        viewContainerQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
        target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ckAgree = Utils.findRequiredViewAsType(source, R.id.ck_agree, "field 'ckAgree'", CheckBox.class);
        target.llHitAgreeProtocol = Utils.findRequiredViewAsType(source, R.id.ll_hit_agree_protocol, "field 'llHitAgreeProtocol'", LinearLayout.class);
        target.llAgreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'llAgreement'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_loin_dialog, "field 'llLoinDialog' and method 'onViewClicked'");
        target.llLoinDialog = Utils.castView(view, R.id.ll_loin_dialog, "field 'llLoinDialog'", LinearLayout.class);
        viewLoinDialog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This view has no field on the activity; only its listener is bound, so the reference
        // kept here is the sole handle for removing that listener.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        viewNavigationBarLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
        viewAgreement = view;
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
        LoginActivity target = this.target;
        // Reading target and then nulling it makes unbind single-use: a second call finds null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the activity's references to its views lets them be collected along with the
        // layout.
        target.edUserName = null;
        target.edKey = null;
        target.btnSubmit = null;
        target.ivHintWx = null;
        target.ivHintQq = null;
        target.llContainerCheckMode = null;
        target.llContainerWechat = null;
        target.llContainerQq = null;
        target.tvPrivacyPolicy = null;
        target.ckAgree = null;
        target.llHitAgreeProtocol = null;
        target.llAgreement = null;
        target.llLoinDialog = null;

        // Each listener captures the activity, so leaving it attached would keep the activity
        // reachable for as long as the view lives.
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
        viewContainerWechat.setOnClickListener(null);
        viewContainerWechat = null;
        viewContainerQq.setOnClickListener(null);
        viewContainerQq = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
        viewLoinDialog.setOnClickListener(null);
        viewLoinDialog = null;
        viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
    }
}
