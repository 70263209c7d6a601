/*
 * Looks up eight views by id under a root view and stores them in BuyComboV1Activity's fields,
 * then sets all of them back to null on unbind. The one-argument constructor uses the window's
 * decor view as the root, so the activity's content view must already be set when it runs.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview.MarqueeView;

/**
 * Binds BuyComboV1Activity's views from the inflated layout. Single-use: one constructor call,
 * then one unbind().
 */
public class BuyComboV1Activity_ViewBinding implements Unbinder {
  public BuyComboV1Activity target;

  @UiThread
  public BuyComboV1Activity_ViewBinding(BuyComboV1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyComboV1Activity_ViewBinding(BuyComboV1Activity target, View source) {
    this.target = target;

    // Each lookup throws, quoting the field text, when the id is absent from the layout or the
    // view is not the stated class, so the layout must keep all eight ids with these types.
    target.llMarqueeview = Utils.findRequiredViewAsType(source, R.id.ll_marqueeview, "field 'llMarqueeview'", LinearLayout.class);
    target.mqvPurchaseHistory = Utils.findRequiredViewAsType(source, R.id.mqv_purchaseHistory, "field 'mqvPurchaseHistory'", MarqueeView.class);
    target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
    target.lt_banner = Utils.findRequiredViewAsType(source, R.id.lt_banner, "field 'lt_banner'", ImageView.class);
    target.rv_banner = Utils.findRequiredViewAsType(source, R.id.rv_banner, "field 'rv_banner'", RecyclerView.class);
    target.ll_qa = Utils.findRequiredViewAsType(source, R.id.ll_qa, "field 'll_qa'", LinearLayout.class);
    target.rv_qa = Utils.findRequiredViewAsType(source, R.id.rv_qa, "field 'rv_qa'", RecyclerView.class);
    target.tv_qa = Utils.findRequiredViewAsType(source, R.id.tv_qa, "field 'tv_qa'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local and clears the field before the views are released, so a second
    // unbind finds null and throws instead of running again.
    BuyComboV1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even while the activity object is
    // still reachable.
    target.llMarqueeview = null;
    target.mqvPurchaseHistory = null;
    target.ll_service = null;
    target.lt_banner = null;
    target.rv_banner = null;
    target.ll_qa = null;
    target.rv_qa = null;
    target.tv_qa = null;
  }
}
