/*
 * Shows a payment-method sheet that slides up from the bottom and turns either a tap on a row or a
 * lone enabled method into one PayClickListener callback. The constructor inflates the layout and
 * reads the six enable flags from the array. It then wires each row to dismiss the sheet and call
 * its callback, and hides every row whose flag is off. showPopupWindow() tests each single-flag
 * combination in turn: with exactly one method enabled it pays straight away, after an app check
 * where one applies, and never displays the sheet. Both listeners are plain fields, null until
 * their setters run, and every call site skips a null listener.
 */
package com.misatix.inlandlib.ui.commom.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misatix.inlandlib.R;

import app.common.SlideAnimations;
import app.util3.AppInfoUtils;

import listener.ViewClickListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * Payment method picker. Each of the six rows calls one PayClickListener method, and the enable
 * flags decide both which rows show and whether showPopupWindow() opens the picker at all.
 */
public class PayPopup extends BasePopupWindow {
    /**
     * Recommendation badge containers and their texts, one pair per method. After the constructor
     * looks them up, only showRecommend() changes them.
     */
    public LinearLayout recommendWechatContainer, recommendWechatH5Container, recommendAliContainer, recommendAliH5Container, recommendWechatMiniContainer, recommendAliScanContainer;
    public TextView recommendWechatText, recommendWechatH5Text, recommendAliText, recommendAliH5Text, recommendWechatMiniText, recommendAliScanText;
    /**
     * Assigned after the content view is set. The row handlers use the constructor parameter they
     * capture, while showPopupWindow() reads this field.
     */
    public Context context;
    /**
     * Null until setOnPayClickListener() runs. A tap with no listener only dismisses the sheet,
     * and a lone-method show with no listener does nothing after its app check.
     */
    public PayClickListener payListener;
    public PayPopup.NoAppListener noAppListener;
    /**
     * showPopupWindow() reads these flags each time it runs, but row visibility is set from them
     * only once in the constructor. Changing a flag later affects showPopupWindow() and not which
     * rows are visible.
     */
    public boolean wechatEnabled = false, wechatH5Enabled = false, aliEnabled = false, aliH5Enabled = false, wechatMiniEnabled = false, aliScanEnabled = false;
    /**
     * Assigned in onCreateContentView() and read by onCreateDismissAnimator() and
     * onCreateShowAnimator(). It has no initializer on purpose: if onCreateContentView() runs
     * inside super(context), an initializer would run afterwards and overwrite the view.
     */
    public View payView;

    /**
     * enable is read in the order wechatEnabled, wechatH5Enabled, aliEnabled, aliH5Enabled,
     * wechatMiniEnabled, aliScanEnabled. Elements past the sixth are ignored. Each of the first
     * six must be non-null, because it is unboxed into a boolean field.
     */
    public PayPopup(Context context,Boolean[] enable) {
        super(context);
        // The content view must be in place before the findViewById calls below, which look up
        // views inside it.
        setContentView(onCreateContentView());
        this.context = context;
        LinearLayout ll_wechat = findViewById(R.id.ll_wetchat);
        LinearLayout ll_wechat_h5 = findViewById(R.id.ll_wetchat_h5);
        LinearLayout ll_ali = findViewById(R.id.ll_ali);
        LinearLayout ll_ali_h5 = findViewById(R.id.ll_ali_h5);
        LinearLayout ll_ali_scan = findViewById(R.id.ll_ali_scan);
        LinearLayout ll_wetchat_mini = findViewById(R.id.ll_wetchat_mini);
        recommendAliContainer = findViewById(R.id.ll_container_recommend_ali);
        recommendAliText = findViewById(R.id.tv_recommend_ali);
        recommendAliH5Container = findViewById(R.id.ll_container_recommend_ali_h5);
        recommendAliH5Text = findViewById(R.id.tv_recommend_ali_h5);
        recommendWechatContainer = findViewById(R.id.ll_container_recommend_wetchat);
        recommendWechatText = findViewById(R.id.tv_recommend_wetchat);
        recommendWechatH5Container = findViewById(R.id.ll_container_recommend_wetchat_h5);
        recommendWechatH5Text = findViewById(R.id.tv_recommend_wetchat_h5);
        recommendAliScanContainer = findViewById(R.id.ll_container_recommend_ali_scan);
        recommendAliScanText = findViewById(R.id.tv_recommend_ali_scan);
        recommendWechatMiniContainer = findViewById(R.id.ll_container_recommend_wetchat_mini);
        recommendWechatMiniText = findViewById(R.id.tv_recommend_wetchat_mini);

        TextView tv_cancel = findViewById(R.id.tv_cancel);

        // A null or shorter array falls back to the defaults below. For example, a 4-element array
        // is ignored as a whole and leaves wechatEnabled and aliEnabled true. showPopupWindow()
        // then sees two methods and displays the sheet.
        if (enable != null && enable.length >= 6) {
            wechatEnabled = enable[0];
            wechatH5Enabled = enable[1];
            aliEnabled = enable[2];
            aliH5Enabled = enable[3];
            wechatMiniEnabled = enable[4];
            aliScanEnabled = enable[5];
        } else {
            wechatEnabled = true;
            wechatH5Enabled = false;
            aliEnabled = true;
            aliH5Enabled = false;
            wechatMiniEnabled = false;
            aliScanEnabled = false;
        }

        // Each row handler dismisses the sheet, may check for an app, then calls the listener.
        // This row and the H5 and mini rows check for the WeChat app, and the scan row checks for
        // the Alipay app. The plain and H5 Alipay rows check nothing.
        ll_wechat.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // dismiss() comes before the install check, so it runs even when the missing-app
                // toast returns early.
                dismiss();
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when the WeChat app is present. With no listener, the tap ends
                // after dismissing.
                if (null != payListener) {
                    payListener.onWechatPay();
                }

            }
        });

        ll_wechat_h5.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != payListener) {
                    payListener.onWechatH5Pay();
                }
            }
        });

        // There is no install check here, so onAlipayPay() runs on every tap while a listener is
        // set.
        ll_ali.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();

                if (null != payListener) {
                    payListener.onAlipayPay();
                }
            }
        });

        ll_ali_h5.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();

                if (null != payListener) {
                    payListener.onAlipayH5Pay();
                }
            }
        });

        ll_wetchat_mini.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != payListener) {
                    payListener.onWechatMiniPay();
                }
            }
        });

        ll_ali_scan.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
                if (!AppInfoUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                    Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null != payListener) {
                    payListener.onAlipayScanPay();
                }
            }
        });

//取消按钮
        tv_cancel.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
        // Visibility follows the flags as resolved above, from the array or the defaults. A GONE
        // row takes no space, so the sheet shrinks to the enabled rows.
        if (wechatEnabled) {
            ll_wechat.setVisibility(View.VISIBLE);
        } else {
            ll_wechat.setVisibility(View.GONE);
        }
        if (wechatH5Enabled) {
            ll_wechat_h5.setVisibility(View.VISIBLE);
        } else {
            ll_wechat_h5.setVisibility(View.GONE);
        }
        if (wechatMiniEnabled) {
            ll_wetchat_mini.setVisibility(View.VISIBLE);
        } else {
            ll_wetchat_mini.setVisibility(View.GONE);
        }
        if (aliEnabled) {
            ll_ali.setVisibility(View.VISIBLE);
        } else {
            ll_ali.setVisibility(View.GONE);
        }
        if (aliH5Enabled) {
            ll_ali_h5.setVisibility(View.VISIBLE);
        } else {
            ll_ali_h5.setVisibility(View.GONE);
        }
        if (aliScanEnabled) {
            ll_ali_scan.setVisibility(View.VISIBLE);
        } else {
            ll_ali_scan.setVisibility(View.GONE);
        }
    }

    //只有一种支付方式时直接发起支付，不弹出选择框
    @Override
    public void showPopupWindow() {
        // Each branch needs exactly one flag to be true. Two or more enabled methods, or none,
        // skip every branch and reach super.showPopupWindow().
        if (wechatEnabled && !aliEnabled && !wechatH5Enabled && !aliH5Enabled && !wechatMiniEnabled && !aliScanEnabled) {
            // When the app is missing, the toast shows, noAppListener is told, and the method
            // returns before super.showPopupWindow(), so nothing is displayed.
            if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                if (null != noAppListener) {
                    noAppListener.onWechatNotInstalled();
                }
                return;
            }
            // Reached only when the app is present. The method returns here whether or not a
            // listener exists, so the sheet is not shown.
            if (null != payListener) {
                payListener.onWechatPay();
            }
            return;
        }
        // A lone plain Alipay method is the only single-method branch with no install check and no
        // noAppListener call.
        if (!wechatEnabled && aliEnabled && !wechatH5Enabled && !aliH5Enabled && !wechatMiniEnabled && !aliScanEnabled) {
            if (null != payListener) {
                payListener.onAlipayPay();
            }
            return;
        }
        if (!wechatEnabled && !aliEnabled && wechatH5Enabled && !aliH5Enabled && !wechatMiniEnabled && !aliScanEnabled) {
            if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                if (null != noAppListener) {
                    noAppListener.onWechatNotInstalled();
                }
                return;
            }
            if (null != payListener) {
                payListener.onWechatH5Pay();
            }
            return;
        }
        if (!wechatEnabled && !aliEnabled && !wechatH5Enabled && aliH5Enabled && !wechatMiniEnabled && !aliScanEnabled) {
            // A lone Alipay H5 method does check for the Alipay app here, unlike its row click. A
            // missing Alipay app is reported through onAlipayNotInstalled(), and a missing WeChat
            // through onWechatNotInstalled().
            if (!AppInfoUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                if (null != noAppListener) {
                    noAppListener.onAlipayNotInstalled();
                }
                return;
            }
            if (null != payListener) {
                payListener.onAlipayH5Pay();
            }
            return;
        }
        if (!wechatEnabled && !aliEnabled && !wechatH5Enabled && !aliH5Enabled && wechatMiniEnabled && !aliScanEnabled) {
            if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                if (null != noAppListener) {
                    noAppListener.onWechatNotInstalled();
                }
                return;
            }
            if (null != payListener) {
                payListener.onWechatMiniPay();
            }
            return;
        }
        if (!wechatEnabled && !aliEnabled && !wechatH5Enabled && !aliH5Enabled && !wechatMiniEnabled && aliScanEnabled) {
            if (!AppInfoUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                if (null != noAppListener) {
                    noAppListener.onAlipayNotInstalled();
                }
                return;
            }
            if (null != payListener) {
                payListener.onAlipayScanPay();
            }
            return;

        }

        // Reached with zero flags set or with two or more. For example, the defaults
        // (wechatEnabled and aliEnabled) fail every branch, so the sheet opens with those two
        // rows.
        super.showPopupWindow();
    }

    /**
     * Inflates popup_pay and keeps its root in payView, which both animators slide. Calling it
     * again replaces payView with a new view that is not the content unless it is passed to
     * setContentView().
     */
    public View onCreateContentView() {
        payView = createPopupById(R.layout.popup_pay);
        return payView;
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return SlideAnimations.slideOutToBottom(payView);
    }

    @Override
    public Animator onCreateShowAnimator() {
        return SlideAnimations.slideInFromBottom(payView);
    }

    /**
     * Replaces any earlier listener. Passing null makes taps and lone-method shows skip the
     * payment callback.
     */
    public void setOnPayClickListener(PayClickListener listener) {
        payListener = listener;
    }

    public void setOnNoAppListener(PayPopup.NoAppListener listener) {
        this.noAppListener = listener;
    }

    /**
     * Each method is called by one row's tap and by the matching single-method branch of
     * showPopupWindow().
     */
    public interface PayClickListener {
        void onWechatH5Pay();

        void onWechatPay();

        void onAlipayH5Pay();

        void onAlipayScanPay();

        void onAlipayPay();

        void onWechatMiniPay();
    }

    /**
     * Only showPopupWindow() calls these; row clicks only show a toast.
     */
    public interface NoAppListener {
        void onAlipayNotInstalled();

        void onWechatNotInstalled();
    }

    /**
     * Hides all six badges first, so at most one is ever visible. aiPayType picks the badge: 1
     * WeChat, 6 WeChat H5, 2 Alipay, 7 Alipay H5, 9 WeChat mini, 10 Alipay scan. Any other value,
     * such as 3, leaves every badge hidden and tip unused. For example, showRecommend(7, "x")
     * shows recommendAliH5Container with "x" as its text.
     */
    public void showRecommend(int aiPayType, String tip) {
        recommendWechatContainer.setVisibility(View.GONE);
        recommendWechatH5Container.setVisibility(View.GONE);
        recommendWechatMiniContainer.setVisibility(View.GONE);
        recommendAliContainer.setVisibility(View.GONE);
        recommendAliH5Container.setVisibility(View.GONE);
        recommendAliScanContainer.setVisibility(View.GONE);
        if (aiPayType == 1) {
            recommendWechatContainer.setVisibility(View.VISIBLE);
            recommendWechatText.setText(tip);
        } else if (aiPayType == 6) {
            recommendWechatH5Container.setVisibility(View.VISIBLE);
            recommendWechatH5Text.setText(tip);
        } else if (aiPayType == 2) {
            recommendAliContainer.setVisibility(View.VISIBLE);
            recommendAliText.setText(tip);
        } else if (aiPayType == 7) {
            recommendAliH5Container.setVisibility(View.VISIBLE);
            recommendAliH5Text.setText(tip);
        } else if (aiPayType == 9) {
            recommendWechatMiniContainer.setVisibility(View.VISIBLE);
            recommendWechatMiniText.setText(tip);
        } else if (aiPayType == 10) {
            recommendAliScanContainer.setVisibility(View.VISIBLE);
            recommendAliScanText.setText(tip);
        }

    }
}
