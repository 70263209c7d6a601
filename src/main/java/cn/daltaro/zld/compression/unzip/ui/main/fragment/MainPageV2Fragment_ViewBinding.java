/*
 * Connects a MainPageV2Fragment to its inflated layout. The constructor looks up each required
 * view under the given root and stores typed references in the fragment's fields. It also attaches
 * a debouncing click listener to twenty views, each of which forwards to the fragment's single
 * onViewClicked method. The binding keeps its own reference to every clickable view so that unbind
 * can later detach the listeners and drop both sets of references. Construct it on the UI thread
 * once the layout exists. Call unbind at most once: a second call throws because the target is
 * cleared on the first.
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

import com.youth.banner.Banner;

public class MainPageV2Fragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. It is set to null by unbind, and that null is what
   * marks the binding as already cleared.
   */
  public MainPageV2Fragment target;

  /**
   * This field and the View fields below it exist only so unbind can remove each click listener
   * later. Most of these views are never stored in a fragment field.
   */
  public View llSurvey;

  public View llContainerZip;

  public View navSearch;

  public View llContainerZoom;

  public View llContainerPic;

  public View llContainerVideo;

  public View llContainerAudio;

  public View llContainerDocument;

  public View llContainerDownload;

  public View llContainerWechat;

  public View llContainerCompress;

  public View llContainerQq;

  public View llContainerBaidu;

  public View llContainerXmly;

  public View llContainerKuake;

  public View llContainerWifi;

  public View llContainerNear;

  public View llContainerImport;

  public View llContainerCompressPic;

  public View llContainerCompressVideo;

  @UiThread
  public MainPageV2Fragment_ViewBinding(final MainPageV2Fragment target, View source) {
    this.target = target;

    View view;
    // A typed lookup finds and casts in one call; it is used for views that are stored in the
    // fragment but need no click handler.
    target.tvSdkZoom = Utils.findRequiredViewAsType(source, R.id.tv_sdk_zoom, "field 'tvSdkZoom'", TextView.class);
    target.progressZoom = Utils.findRequiredViewAsType(source, R.id.progress_zoom, "field 'progressZoom'", ProgressBar.class);
    // For a view that is both a fragment field and a click target, the raw view is found once and
    // then cast. The same instance is stored in the fragment, kept locally for unbind, and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.ll_survey, "field 'll_survey' and method 'onViewClicked'");
    target.ll_survey = Utils.castView(view, R.id.ll_survey, "field 'll_survey'", LinearLayout.class);
    llSurvey = view;
    // Every listener passes the clicked view to the same fragment method, so that method must tell
    // the sources apart using the view it receives. The debouncing base class keeps a rapid double
    // tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_survey_title = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tv_survey_title'", TextView.class);
    // Typed as the Banner widget from the com.youth.banner library, so the layout must declare
    // that exact class at this id or the cast fails.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.ll_container_zip, "field 'll_container_zip' and method 'onViewClicked'");
    target.ll_container_zip = Utils.castView(view, R.id.ll_container_zip, "field 'll_container_zip'", LinearLayout.class);
    llContainerZip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on the views are click-only: the description names just the method, and only the
    // binding holds a reference to them.
    view = Utils.findRequiredView(source, R.id.iv_nav_search, "method 'onViewClicked'");
    navSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_zoom, "method 'onViewClicked'");
    llContainerZoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_pic, "method 'onViewClicked'");
    llContainerPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_video, "method 'onViewClicked'");
    llContainerVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The lookup id is ll_container_aduio while the field is llContainerAudio, so renaming the
    // resource id requires changing this line to match.
    view = Utils.findRequiredView(source, R.id.ll_container_aduio, "method 'onViewClicked'");
    llContainerAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_document, "method 'onViewClicked'");
    llContainerDocument = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_download, "method 'onViewClicked'");
    llContainerDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_wechat, "method 'onViewClicked'");
    llContainerWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_compress, "method 'onViewClicked'");
    llContainerCompress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_qq, "method 'onViewClicked'");
    llContainerQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_baidu, "method 'onViewClicked'");
    llContainerBaidu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_xmly, "method 'onViewClicked'");
    llContainerXmly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_kuake, "method 'onViewClicked'");
    llContainerKuake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_wifi, "method 'onViewClicked'");
    llContainerWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_near, "method 'onViewClicked'");
    llContainerNear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_import, "method 'onViewClicked'");
    llContainerImport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_compress_pic, "method 'onViewClicked'");
    llContainerCompressPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_compress_video, "method 'onViewClicked'");
    // This is the last clickable view. Every View field declared above has now been assigned, and
    // unbind depends on that because it dereferences each one without a null check.
    llContainerCompressVideo = view;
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
    // The target is copied to a local and cleared before any other work. If a later step throws, a
    // retry then reports the bindings as cleared instead of repeating part of the work.
    MainPageV2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six fragment fields this binding assigned are reset, so the fragment no longer
    // holds views from a layout that is being torn down.
    target.tvSdkZoom = null;
    target.progressZoom = null;
    target.ll_survey = null;
    target.tv_survey_title = null;
    target.banner = null;
    target.ll_container_zip = null;

    // Each anonymous listener captures the fragment. Removing it from the view first breaks the
    // chain from the view back to the fragment, and then the binding drops its own reference to
    // the view.
    llSurvey.setOnClickListener(null);
    llSurvey = null;
    llContainerZip.setOnClickListener(null);
    llContainerZip = null;
    navSearch.setOnClickListener(null);
    navSearch = null;
    llContainerZoom.setOnClickListener(null);
    llContainerZoom = null;
    llContainerPic.setOnClickListener(null);
    llContainerPic = null;
    llContainerVideo.setOnClickListener(null);
    llContainerVideo = null;
    llContainerAudio.setOnClickListener(null);
    llContainerAudio = null;
    llContainerDocument.setOnClickListener(null);
    llContainerDocument = null;
    llContainerDownload.setOnClickListener(null);
    llContainerDownload = null;
    llContainerWechat.setOnClickListener(null);
    llContainerWechat = null;
    llContainerCompress.setOnClickListener(null);
    llContainerCompress = null;
    llContainerQq.setOnClickListener(null);
    llContainerQq = null;
    llContainerBaidu.setOnClickListener(null);
    llContainerBaidu = null;
    llContainerXmly.setOnClickListener(null);
    llContainerXmly = null;
    llContainerKuake.setOnClickListener(null);
    llContainerKuake = null;
    llContainerWifi.setOnClickListener(null);
    llContainerWifi = null;
    llContainerNear.setOnClickListener(null);
    llContainerNear = null;
    llContainerImport.setOnClickListener(null);
    llContainerImport = null;
    llContainerCompressPic.setOnClickListener(null);
    llContainerCompressPic = null;
    llContainerCompressVideo.setOnClickListener(null);
    // Once this runs, the binding holds no views and no target. A new instance must be created for
    // a freshly inflated layout.
    llContainerCompressVideo = null;
  }
}
