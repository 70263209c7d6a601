/*
 * Connects the main-page fragment to its inflated layout and sends taps on fifteen views to one
 * handler. The constructor looks up each view under the given root. It writes four of them into
 * the fragment's fields, keeps every clickable view in one of the viewN fields, and attaches a
 * debouncing click listener that calls the fragment's onViewClicked with the tapped view. unbind
 * reverses this: it clears the fragment's fields, detaches each listener and drops each stored
 * view. It may run only once per binding.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;

public class MainPageFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views and clicks. It is set to null by unbind, which is how a
     * second unbind call is detected.
     */
    public MainPageFragment target;

    /**
     * Views that carry a click listener, kept so unbind can detach it. The numbering does not
     * follow layout order: view1 holds the wifi entry, assigned last, and view2 the survey entry,
     * assigned first.
     */
    public View view1;
    public View view2;
    public View view3;
    public View view4;
    public View view5;
    public View view6;
    public View view7;
    public View view8;
    public View view9;
    public View view10;
    public View view11;
    public View view12;
    public View view13;
    public View view14;
    public View view15;

    /**
     * Must run on the UI thread with the root of the fragment's layout. Any id below that is
     * absent from that root makes the Butter Knife lookup throw, and the quoted description names
     * the field or method in the error.
     */
    @UiThread
    public MainPageFragment_ViewBinding(final MainPageFragment target, View source) {
        this.target = target;

        target.tvSdkZoom = Utils.findRequiredViewAsType(source, R.id.tv_sdk_zoom, "field 'tvSdkZoom'", TextView.class);
        target.progressZoom = Utils.findRequiredViewAsType(source, R.id.progress_zoom, "field 'progressZoom'", ProgressBar.class);
        // The survey row is both a fragment field and a click source, so it is looked up once as a
        // plain View and then cast to LinearLayout.
        View view = Utils.findRequiredView(source, R.id.ll_survey, "field 'll_survey' and method 'onViewClicked'");
        target.ll_survey = Utils.castView(view, R.id.ll_survey, "field 'll_survey'", LinearLayout.class);
        // Because the survey row is stored here, unbind can remove its listener even after it
        // clears target.ll_survey.
        view2 = view;
        // Every listener calls the same onViewClicked, so that method must tell the tapped view
        // apart by its id. The debouncing base class filters rapid repeat taps before doClick
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tv_survey_title = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tv_survey_title'", TextView.class);

        // From here on, each view is only a click source and is not written into a fragment field.
        view = Utils.findRequiredView(source, R.id.iv_nav_search, "method 'onViewClicked'");
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_container_zoom, "method 'onViewClicked'");
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_container_zip, "method 'onViewClicked'");
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_container_pic, "method 'onViewClicked'");
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_container_video, "method 'onViewClicked'");
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_container_aduio, "method 'onViewClicked'");
        view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_document, "method 'onViewClicked'");
        view9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_download, "method 'onViewClicked'");
        view10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_wechat, "method 'onViewClicked'");
        view11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_qq, "method 'onViewClicked'");
        view12 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_baidu, "method 'onViewClicked'");
        view13 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_xmly, "method 'onViewClicked'");
        view14 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_kuake, "method 'onViewClicked'");
        view15 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The wifi entry is stored in view1 even though it is bound last. Any new clickable view
        // needs its own field here and a matching release in unbind.
        view = Utils.findRequiredView(source, R.id.ll_container_wifi, "method 'onViewClicked'");
        view1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Subclasses that override this must call super. Clearing follows a fixed order: first the
     * target, then the fragment's fields, then each listener and stored view.
     */
    @Override
    @CallSuper
    public void unbind() {
        MainPageFragment target = this.target;
        // A null target means unbind already ran. A second call therefore fails here instead of
        // calling setOnClickListener on views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so even if a later step throws, a repeat
        // call still stops at the check above.
        this.target = null;
        target.tvSdkZoom = null;
        target.progressZoom = null;
        target.ll_survey = null;
        target.tv_survey_title = null;

        // Setting the listener to null drops the anonymous listener, which holds the fragment.
        // Without this step, the views would keep the fragment reachable after its view is gone.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
        view7.setOnClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8 = null;
        view9.setOnClickListener(null);
        view9 = null;
        view10.setOnClickListener(null);
        view10 = null;
        view11.setOnClickListener(null);
        view11 = null;
        view12.setOnClickListener(null);
        view12 = null;
        view13.setOnClickListener(null);
        view13 = null;
        view14.setOnClickListener(null);
        view14 = null;
        view15.setOnClickListener(null);
        view15 = null;
        // The wifi entry is released last, in the same position it was bound.
        view1.setOnClickListener(null);
        view1 = null;
    }
}
