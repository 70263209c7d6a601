/*
 * Connects a MyPageFragment to the views of an inflated layout. The constructor looks up each
 * required view by id under a root view, stores typed references in the fragment's fields, and
 * attaches debouncing click listeners that all forward to the fragment's single onViewClicked
 * method. References to the clickable views are also kept in this object's own fields, so that
 * unbind can later detach those listeners and null out every field it set on the fragment. Unbind
 * is meant to run once after construction; a second call fails instead of quietly doing nothing.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

/**
 * Implements Unbinder so whoever owns the fragment can release all bindings through one interface
 * call; unbind works only on the state this constructor left behind.
 */
public class MyPageFragment_ViewBinding implements Unbinder {
    /**
     * Bound fragment. It is non-null from construction until the first unbind, which sets it to
     * null and then treats that null as the "already cleared" marker on any later call.
     */
    public MyPageFragment fragment;
    /**
     * Each View field from here down holds a view that received a click listener in the
     * constructor, kept only so unbind can remove that listener. Ten of them are also stored on
     * the fragment, while the other nine are reachable from this object alone.
     */
    public View ivHeaderView;
    public View llLoginView;
    public View tvGocomboView;
    public View llItemSetView;
    public View llItemZanView;
    public View llItemAppealView;
    public View llItemRefoundView;
    public View llItemQqView;
    public View llSurveyView;
    public View llBindMobileView;
    public View llItemHelpView;
    public View llItemServiceView;
    public View llItemPrivacyPolicyView;
    public View llItemFeedbackView;
    public View tvUidCopyView;
    public View llItemUseragreementView;
    public View llItemUpdataView;
    public View llVipView;
    public View llItemShareView;

    /**
     * Must run on the main thread, since it reads views and sets listeners. Source is the root to
     * search in. Every lookup is required, so a layout missing any listed id, or holding a view of
     * the wrong class under it, aborts construction with an exception whose message includes the
     * quoted field or method description. Bindings made before the failing lookup stay on the
     * fragment and its views, because nothing is rolled back.
     */
    @UiThread
    public MyPageFragment_ViewBinding(MyPageFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType does the lookup and the cast in one step for views that need only
        // a typed field and no listener; the class argument fixes the type, ImageView here.
        fragment.ivUpdateRed = Utils.findRequiredViewAsType(source, R.id.iv_update_red, "field 'ivUpdateRed'", ImageView.class);
        fragment.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        // Reused scratch variable. For each clickable view it holds the untyped lookup result,
        // which is then cast into the fragment field, saved in this binder's own field and given
        // the listener, in that order.
        View view;
        // The description names both the field and the handler method, so an error for a missing
        // id says which binding needed it.
        view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
        // castView checks the view that was already found against the expected class; the same
        // object ends up in both fragment.ivHeader and ivHeaderView.
        fragment.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        // Kept apart from fragment.ivHeader because unbind nulls the fragment's field before it
        // clears listeners, and still needs this reference to do so.
        ivHeaderView = view;
        // DebouncingOnClickListener reduces a burst of taps to one doClick call. Its suppression
        // is shared among all debounced listeners, so a quick tap on a second bound view right
        // after the first is ignored as well.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener passes the clicked view itself, so one onViewClicked method
                // serves all nineteen views and can tell them apart only from that argument, for
                // example by its id.
                fragment.onViewClicked(v);
            }
        });
        // Same four steps as the header view: lookup, cast into the fragment field, keep in
        // llLoginView, attach listener. The pattern repeats below for every view that has both a
        // field and a handler.
        view = Utils.findRequiredView(source, R.id.ll_login, "field 'll_login' and method 'onViewClicked'");
        fragment.ll_login = Utils.castView(view, R.id.ll_login, "field 'll_login'", LinearLayout.class);
        llLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // Display-only views are bound with no listener and no binder-side copy, so unbind only
        // has to null their fragment fields.
        fragment.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
        fragment.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        fragment.tvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tvUid'", TextView.class);
        fragment.userinfo = Utils.findRequiredViewAsType(source, R.id.userinfo, "field 'userinfo'", LinearLayout.class);
        fragment.tvViptitle = Utils.findRequiredViewAsType(source, R.id.tv_viptitle, "field 'tvViptitle'", TextView.class);
        fragment.tvVipcontent = Utils.findRequiredViewAsType(source, R.id.tv_vipcontent, "field 'tvVipcontent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_gocombo, "field 'tvGocombo' and method 'onViewClicked'");
        fragment.tvGocombo = Utils.castView(view, R.id.tv_gocombo, "field 'tvGocombo'", TextView.class);
        tvGocomboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_set, "field 'llItemSet' and method 'onViewClicked'");
        fragment.llItemSet = Utils.castView(view, R.id.ll_item_set, "field 'llItemSet'", LinearLayout.class);
        llItemSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_zan, "field 'llItemZan' and method 'onViewClicked'");
        fragment.llItemZan = Utils.castView(view, R.id.ll_item_zan, "field 'llItemZan'", LinearLayout.class);
        llItemZanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // Bound with findRequiredView and no cast, so the fragment field is a plain View and any
        // class of view under this id is accepted.
        fragment.lineZan = Utils.findRequiredView(source, R.id.line_zan, "field 'lineZan'");
        fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_item_appeal, "field 'llItemAppeal' and method 'onViewClicked'");
        fragment.llItemAppeal = Utils.castView(view, R.id.ll_item_appeal, "field 'llItemAppeal'", LinearLayout.class);
        llItemAppealView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_refound, "field 'llItemRefound' and method 'onViewClicked'");
        fragment.llItemRefound = Utils.castView(view, R.id.ll_item_refound, "field 'llItemRefound'", LinearLayout.class);
        llItemRefoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.lineRefound = Utils.findRequiredView(source, R.id.line_refound, "field 'lineRefound'");
        fragment.lineAppeal = Utils.findRequiredView(source, R.id.line_appeal, "field 'lineAppeal'");
        fragment.tvItemAppeal = Utils.findRequiredViewAsType(source, R.id.tv_item_appeal, "field 'tvItemAppeal'", TextView.class);
        fragment.tvItemRefound = Utils.findRequiredViewAsType(source, R.id.tv_item_refound, "field 'tvItemRefound'", TextView.class);
        // The RecyclerView is bound like any other field; this binder sets neither its adapter nor
        // its layout manager.
        fragment.rv_des = Utils.findRequiredViewAsType(source, R.id.rv_des, "field 'rv_des'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_item_qq, "field 'll_item_qq' and method 'onViewClicked'");
        fragment.ll_item_qq = Utils.castView(view, R.id.ll_item_qq, "field 'll_item_qq'", LinearLayout.class);
        llItemQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.line_qq = Utils.findRequiredView(source, R.id.line_qq, "field 'line_qq'");
        fragment.tv_qq_title = Utils.findRequiredViewAsType(source, R.id.tv_qq_title, "field 'tv_qq_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_survey, "field 'll_survey' and method 'onViewClicked'");
        fragment.ll_survey = Utils.castView(view, R.id.ll_survey, "field 'll_survey'", LinearLayout.class);
        llSurveyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.tv_survey_title = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tv_survey_title'", TextView.class);
        fragment.line_survey = Utils.findRequiredView(source, R.id.line_survey, "field 'line_survey'");
        fragment.fv_coupon_xf = Utils.findRequiredViewAsType(source, R.id.fv_coupon_xf, "field 'fv_coupon_xf'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_bind_mobile, "field 'll_bind_mobile' and method 'onViewClicked'");
        fragment.ll_bind_mobile = Utils.castView(view, R.id.ll_bind_mobile, "field 'll_bind_mobile'", LinearLayout.class);
        llBindMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.tv_bind_mobile = Utils.findRequiredViewAsType(source, R.id.tv_bind_mobile, "field 'tv_bind_mobile'", TextView.class);
        fragment.line_bind_mobile = Utils.findRequiredView(source, R.id.line_bind_mobile, "field 'line_bind_mobile'");
        // From here on, views are bound for clicks only. The description mentions just the method,
        // the fragment gets no field, and the listener can be removed only through this binder's
        // field.
        view = Utils.findRequiredView(source, R.id.ll_item_help, "method 'onViewClicked'");
        llItemHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_service, "method 'onViewClicked'");
        llItemServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_privacy_policy, "method 'onViewClicked'");
        llItemPrivacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_feedback, "method 'onViewClicked'");
        llItemFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_uid_copy, "method 'onViewClicked'");
        tvUidCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_useragreement, "method 'onViewClicked'");
        llItemUseragreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_updata, "method 'onViewClicked'");
        llItemUpdataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_vip, "method 'onViewClicked'");
        llVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // Last binding. Once the constructor returns normally, all nineteen listener fields are
        // non-null, and unbind relies on that by calling setOnClickListener on each without a null
        // check.
        view = Utils.findRequiredView(source, R.id.ll_item_share, "method 'onViewClicked'");
        llItemShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the fragment's fields can still be reached after this.fragment is
        // set to null below.
        MyPageFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before anything else, so a repeated unbind reports "Bindings already
            // cleared." even if a later step in this call throws.
            this.fragment = null;
            // Nulls the fragment's fields in the same order they were bound. Fragment code that
            // reads these fields after unbind will see null, so it must not touch views past this
            // point.
            fragment.ivUpdateRed = null;
            fragment.tvVersion = null;
            fragment.ivHeader = null;
            fragment.ll_login = null;
            fragment.tvUsername = null;
            fragment.ivVip = null;
            fragment.tvUid = null;
            fragment.userinfo = null;
            fragment.tvViptitle = null;
            fragment.tvVipcontent = null;
            fragment.tvGocombo = null;
            fragment.llItemSet = null;
            fragment.llItemZan = null;
            fragment.lineZan = null;
            fragment.swipeRefreshLayout = null;
            fragment.ivNotice = null;
            fragment.llItemAppeal = null;
            fragment.llItemRefound = null;
            fragment.lineRefound = null;
            fragment.lineAppeal = null;
            fragment.tvItemAppeal = null;
            fragment.tvItemRefound = null;
            fragment.rv_des = null;
            fragment.ll_item_qq = null;
            fragment.line_qq = null;
            fragment.tv_qq_title = null;
            fragment.ll_survey = null;
            fragment.tv_survey_title = null;
            fragment.line_survey = null;
            fragment.fv_coupon_xf = null;
            fragment.ll_bind_mobile = null;
            fragment.tv_bind_mobile = null;
            fragment.line_bind_mobile = null;
            // Removing each listener drops the anonymous class that captured the fragment. A view
            // that outlives the binding then no longer keeps the fragment reachable or calls
            // onViewClicked on it. The binder's own field is nulled right after for the same
            // reason.
            ivHeaderView.setOnClickListener(null);
            ivHeaderView = null;
            llLoginView.setOnClickListener(null);
            llLoginView = null;
            tvGocomboView.setOnClickListener(null);
            tvGocomboView = null;
            llItemSetView.setOnClickListener(null);
            llItemSetView = null;
            llItemZanView.setOnClickListener(null);
            llItemZanView = null;
            llItemAppealView.setOnClickListener(null);
            llItemAppealView = null;
            llItemRefoundView.setOnClickListener(null);
            llItemRefoundView = null;
            llItemQqView.setOnClickListener(null);
            llItemQqView = null;
            llSurveyView.setOnClickListener(null);
            llSurveyView = null;
            llBindMobileView.setOnClickListener(null);
            llBindMobileView = null;
            llItemHelpView.setOnClickListener(null);
            llItemHelpView = null;
            llItemServiceView.setOnClickListener(null);
            llItemServiceView = null;
            llItemPrivacyPolicyView.setOnClickListener(null);
            llItemPrivacyPolicyView = null;
            llItemFeedbackView.setOnClickListener(null);
            llItemFeedbackView = null;
            tvUidCopyView.setOnClickListener(null);
            tvUidCopyView = null;
            llItemUseragreementView.setOnClickListener(null);
            llItemUseragreementView = null;
            llItemUpdataView.setOnClickListener(null);
            llItemUpdataView = null;
            llVipView.setOnClickListener(null);
            llVipView = null;
            // Every setOnClickListener call here assumes the matching field was assigned. That
            // holds because a constructor that threw leaves no binder object on which unbind could
            // be called.
            llItemShareView.setOnClickListener(null);
            llItemShareView = null;
        }
    }
}
