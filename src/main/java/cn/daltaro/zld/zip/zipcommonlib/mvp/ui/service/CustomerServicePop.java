/*
 * Builds a bottom popup that lists up to six customer service contact rows, all set from a JSON
 * config stored in preferences under the key customer_service. The constructor inflates the
 * layout, looks up the views and parses the config in one chain, so each row's visibility, texts
 * and click action are set before the popup can be shown, and so are the isShow flags.
 * showPopupWindow then reads those flags: it opens the popup if any row is visible, and otherwise
 * it skips the popup and opens the support web page. Row 1 opens a web page, row 2 copies a value,
 * row 4 posts a feedback event and row 5 opens the dialer.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DebouncedClickListener;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.event.RxBus;
import app.util3.AppHelper;
import app.util3.AppLogger;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.WebviewActivity;

import com.google.gson.Gson;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CustomerServicePop extends BasePopupWindow {
    /**
     * Hosting activity, used to launch pages, reach the clipboard, show toasts and check the
     * package name.
     */
    public BaseActivity activity;
    public LinearLayout layoutPosition1;
    public LinearLayout layoutPosition2;
    public LinearLayout layoutPosition3;
    public LinearLayout layoutPosition4;
    public LinearLayout layoutPosition5;
    public LinearLayout layoutPosition6;

    public TextView textPosition1;
    public TextView textPosition2;
    public TextView textPosition3;
    public TextView textPosition4;
    public TextView textPosition5;
    public TextView textPosition6;

    public TextView titleView4;

    public TextView subTextPosition2;
    public TextView subTextPosition3;
    public TextView subTextPosition5;
    public TextView subTextPosition1;
    public LinearLayout itemLayout2;
    public TextView titleView6;
    public View contentView;
    /**
     * Each isShow flag copies the is_show value of the config item at that position; a position
     * missing from the config stays false.
     */
    public boolean isShow1 = false;
    public boolean isShow2 = false;
    public boolean isShow3 = false;
    public boolean isShow4 = false;
    public boolean isShow5 = false;
    public boolean isShow6 = false;

    /**
     * The content is built inside the constructor, so the config is read once here; later
     * preference changes show up only if loadServiceConfig is called again.
     */
    public CustomerServicePop(final BaseActivity mActivity) {
        super(mActivity);
        this.activity = mActivity;
        setContentView(onCreateContentView());
    }

    @Override
    public void showPopupWindow() {
        // 有可显示的客服方式时才弹出窗口
        if (isShow1 || isShow2 || isShow3 || isShow4 || isShow5 || isShow6) {
            super.showPopupWindow();
        } else {
            // 没有任何可显示的客服方式时，直接打开官方客服页面
            activity.startActivity(WebviewActivity.class, WebviewActivity.newArguments(
                    AppHelper.getTxYzfUrl(), "官方客服"));
        }
    }

    /**
     * contentView is inflated before initViews runs because every lookup there goes through it.
     */
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.pop_customer_service);
        initViews();
        return contentView;
    }


    public final void initViews() {
            // Anchors the popup to the bottom of the screen and lets a touch outside dismiss it.
            setPopupGravity(Gravity.BOTTOM);
            setOutSideDismiss(true);
            layoutPosition1 = contentView.findViewById(R.id.ll_postion1);
            layoutPosition2 = contentView.findViewById(R.id.ll_postion2);
            layoutPosition3 = contentView.findViewById(R.id.ll_postion3);
            layoutPosition4 = contentView.findViewById(R.id.ll_postion4);
            layoutPosition5 = contentView.findViewById(R.id.ll_postion5);
            layoutPosition6 = contentView.findViewById(R.id.ll_postion6);

            textPosition1 = contentView.findViewById(R.id.tv_postion1);
            textPosition2 = contentView.findViewById(R.id.tv_postion2);
            textPosition3 = contentView.findViewById(R.id.tv_postion3);
            textPosition4 = contentView.findViewById(R.id.tv_postion4);
            textPosition5 = contentView.findViewById(R.id.tv_postion5);
            textPosition6 = contentView.findViewById(R.id.tv_postion6);

            titleView6 = contentView.findViewById(R.id.tv_title6);
            titleView4 = contentView.findViewById(R.id.tv_title4);

            subTextPosition2 = contentView.findViewById(R.id.tv_postion2_sub);
            subTextPosition3 = contentView.findViewById(R.id.tv_postion3_sub);
            subTextPosition5 = contentView.findViewById(R.id.tv_postion5_sub);
            subTextPosition1 = contentView.findViewById(R.id.tv_postion1_sub);
            itemLayout2 = contentView.findViewById(R.id.ll_item2);

            // The close icon only dismisses; the rows get their listeners later, in
            // loadServiceConfig.
            contentView.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dismiss();
                }
            });

            // The config is applied last, once every view field it writes to has been looked up.
            loadServiceConfig();
        }

    public void loadServiceConfig() {
        // Reads the stored JSON string, or an empty string when no config was saved.
        String jsonConfig = (String) ConfigHelper.getPref("customer_service", "");
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty string, so with no saved config the getWay call
            // throws and the catch block logs it; all flags then stay false and showPopupWindow
            // falls back to the web page.
            CustomerServiceBean root = gson.fromJson(jsonConfig, CustomerServiceBean.class);
            List<CustomerServiceBean.ServiceConfigBean> way = root.getWay();
            for (CustomerServiceBean.ServiceConfigBean item : way) {
                // Positions outside 1 to 6 match no case and are ignored; if two items share a
                // position, the later one overwrites the views, the listener and the flag.
                switch (item.getPosition()) {
                    case 1:
                        layoutPosition1.setVisibility(item.isIs_show() ? View.VISIBLE : View.GONE);
                        textPosition1.setText(item.getText());
                        layoutPosition1.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                // Opens the item's realize value as a URL in the web page
                                // activity, with the app's query parameters appended and the item
                                // text as the title.
                                activity.startActivity(WebviewActivity.class, WebviewActivity.newArguments(
                                        item.getRealize() + AppHelper.buildQueryParams(), item.getText()));
                            }
                        });
                        isShow1 = item.isIs_show();
                        textPosition1.setText(item.getText());
                        subTextPosition1.setText(item.getOther_text());
                        break;
                    case 2:
                        layoutPosition2.setVisibility(item.isIs_show() ? View.VISIBLE : View.GONE);
                        textPosition2.setText(item.getText());
                        // Rows 2, 3 and 5 show the realize value wrapped in full-width parentheses
                        // by default.
                        subTextPosition2.setText("（" + item.getRealize() + "）");
                        layoutPosition2.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the realize value as plain text with an empty label, then
                                // confirms with a toast.
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("", item.getRealize()));
                                activity.showToast("复制成功");

                            }
                        });
                        isShow2 = item.isIs_show();
                        // 这两个应用中不显示括号
                        if (activity.getPackageName().equals("com.example.extractor") || activity.getPackageName().equals("com.example.archiver")) {
                            subTextPosition2.setText(item.getRealize());
                        }
                        break;
                    case 3:
                        layoutPosition3.setVisibility(item.isIs_show() ? View.VISIBLE : View.GONE);
                        textPosition3.setText(item.getText());
                        subTextPosition3.setText("（" + item.getRealize() + "）");
                        isShow3 = item.isIs_show();
                        // Same package check as row 2: the sub text is overwritten with the bare
                        // realize value.
                        if (activity.getPackageName().equals("com.example.extractor") || activity.getPackageName().equals("com.example.archiver")) {
                            subTextPosition3.setText(item.getRealize());
                        }
                        break;
                    case 4:
                        layoutPosition4.setVisibility(item.isIs_show() ? View.VISIBLE : View.GONE);
                        // Rows 4 and 6 swap the fields: realize fills the main text view, and text
                        // goes into the separate title view.
                        textPosition4.setText(item.getRealize());
                        titleView4.setText(item.getText());
                        layoutPosition4.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                // Tapping row 4 handles no feedback here; it only posts a
                                // FeedBackEvent on the bus for whichever subscriber listens.
                                RxBus.getInstance().post(new FeedBackEvent());
                            }
                        });
                        isShow4 = item.isIs_show();
                        break;
                    case 5:
                        layoutPosition5.setVisibility(item.isIs_show() ? View.VISIBLE : View.GONE);
                        textPosition5.setText(item.getText());
                        subTextPosition5.setText("（" + item.getRealize() + "）");
                        layoutPosition5.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // Builds a tel: URI from realize and opens the dialer with it;
                                // ACTION_DIAL only prefills the number, so it needs no call
                                // permission.
                                Uri data = Uri.parse("tel:" + item.getRealize());
                                intent.setData(data);
                                activity.startActivity(intent);

                            }
                        });
                        isShow5 = item.isIs_show();
                        if (activity.getPackageName().equals("com.example.extractor") || activity.getPackageName().equals("com.example.archiver")) {
                            subTextPosition5.setText(item.getRealize());
                        }
                        //拨号 tel:
                        break;
                    case 6:
                        layoutPosition6.setVisibility(item.isIs_show() ? View.VISIBLE : View.GONE);
                        textPosition6.setText(item.getRealize());
                        titleView6.setText(item.getText());
                        isShow6 = item.isIs_show();
                        break;
                }
            }
            // itemLayout2 is hidden only when rows 2, 3 and 5 are all hidden, including when none
            // of them is in the config; rows 1, 4 and 6 have no effect on it, and this code never
            // shows it again.
            if (!isShow2 && !isShow3 && !isShow5) {
                itemLayout2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any parse or view error stops the loop; rows handled before the failure keep their
            // settings, and the message is written to the app log.
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getContext(), e.getMessage());
        }
    }


}
