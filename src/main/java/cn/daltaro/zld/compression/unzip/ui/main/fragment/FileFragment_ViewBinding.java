/*
 * Connects FileFragment's views from an inflated layout to its fields and sends taps on six of
 * them to the fragment's single onViewClicked handler; unbind undoes all of it. The constructor
 * looks up each view by id in source. A missing view or one of the wrong type fails with the
 * quoted field description. For each clickable view it also keeps a reference here, so unbind can
 * detach the listener after the fragment's fields are cleared. unbind works once per instance: it
 * nulls the target's fields, removes the six listeners and drops the stored references.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.file.manager.widget.FileManagerOpView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  public FileFragment target;

  /**
   * These six fields are the views that got click listeners, held here because unbind nulls the
   * matching fragment fields before it removes the listeners.
   */
  public View ivNavServiceView;
  public View ivNavVipView;
  public View ivNavSearchView;
  public View ivNavMenuView;
  public View tvNavCanselView;
  public View tvNavAllselecView;

  /**
   * Binds required views first, then clickable ones, reusing the local view for each lookup, cast
   * and listener assignment.
   */
  @UiThread
  public FileFragment_ViewBinding(final FileFragment target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CanNoScollViewPager.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_nav_service, "field 'iv_nav_service' and method 'onViewClicked'");
    // castView checks the type of the view already found, so one lookup serves both the field and
    // the listener.
    target.iv_nav_service = Utils.castView(view, R.id.iv_nav_service, "field 'iv_nav_service'", ImageView.class);
    ivNavServiceView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding the tapped view
    // to the fragment, which then tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_vip, "field 'iv_nav_vip' and method 'onViewClicked'");
    target.iv_nav_vip = Utils.castView(view, R.id.iv_nav_vip, "field 'iv_nav_vip'", ImageView.class);
    ivNavVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_search, "field 'iv_nav_search' and method 'onViewClicked'");
    target.iv_nav_search = Utils.castView(view, R.id.iv_nav_search, "field 'iv_nav_search'", ImageView.class);
    ivNavSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_menu, "field 'iv_nav_menu' and method 'onViewClicked'");
    target.iv_nav_menu = Utils.castView(view, R.id.iv_nav_menu, "field 'iv_nav_menu'", ImageView.class);
    ivNavMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNavSelecText = Utils.findRequiredViewAsType(source, R.id.tv_nav_selec_text, "field 'tvNavSelecText'", TextView.class);
    target.rlNavEdit = Utils.findRequiredViewAsType(source, R.id.rl_nav_edit, "field 'rlNavEdit'", RelativeLayout.class);
    // The layout id here ends in 2 while the field name does not; the lookup uses the id, the
    // quoted name only appears in the failure message.
    target.fileManagerOpView = Utils.findRequiredViewAsType(source, R.id.fileManagerOpView2, "field 'fileManagerOpView'", FileManagerOpView.class);
    view = Utils.findRequiredView(source, R.id.tv_nav_cansel, "field 'tvNavCansel' and method 'onViewClicked'");
    target.tvNavCansel = Utils.castView(view, R.id.tv_nav_cansel, "field 'tvNavCansel'", TextView.class);
    tvNavCanselView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nav_allselec, "field 'tvNavAllselec' and method 'onViewClicked'");
    target.tvNavAllselec = Utils.castView(view, R.id.tv_nav_allselec, "field 'tvNavAllselec'", TextView.class);
    tvNavAllselecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes this instance unusable even if a later step throws.
    this.target = null;

    target.magicIndicator = null;
    target.viewPager = null;
    target.rlMain = null;
    target.iv_nav_service = null;
    target.iv_nav_vip = null;
    target.iv_nav_search = null;
    target.iv_nav_menu = null;
    target.tvNavSelecText = null;
    target.rlNavEdit = null;
    target.fileManagerOpView = null;
    target.tvNavCansel = null;
    target.tvNavAllselec = null;

    // Detaching each listener drops the anonymous listener, which captures the fragment, so the
    // view no longer keeps the fragment reachable.
    ivNavServiceView.setOnClickListener(null);
    ivNavServiceView = null;
    ivNavVipView.setOnClickListener(null);
    ivNavVipView = null;
    ivNavSearchView.setOnClickListener(null);
    ivNavSearchView = null;
    ivNavMenuView.setOnClickListener(null);
    ivNavMenuView = null;
    tvNavCanselView.setOnClickListener(null);
    tvNavCanselView = null;
    tvNavAllselecView.setOnClickListener(null);
    tvNavAllselecView = null;
  }
}
