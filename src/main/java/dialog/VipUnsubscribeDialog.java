/*
 * Builds a coupon offer dialog that lets the user pick one of up to six payment channels, and
 * reports the choice or the refusal through SubmitListener. The constructor inflates one of two
 * layouts by goods level and runs bindViews. bindViews reads remote-config prefs for the agreement
 * checkbox and the visible channels, then refreshChannelViews marks the default channel and orders
 * the WeChat and Alipay groups. payChannel is the shared state: bindViews and refreshChannelViews
 * set it from the show_pay_channel pref, row taps change it through selectChannel, and submit
 * passes it on. Submitting with the agreement unticked goes through UserAgreementDialog before
 * onSubmit fires.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PayPtotocolChannelBean;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.util3.ChannelUtils;
import app.util3.AppHelper;
import app.util3.AnalyticsHelper;
import app.archive2.ViewAnimUtils;
import app.AppContextHolder;

/**
 * 会员取消自动续费挽回弹窗
 */
public class VipUnsubscribeDialog implements View.OnClickListener {
    public Activity activity;

    public AlertDialog dialog;
    public CouponPopupBean couponBean;

    public LinearLayout wechatContainer;

    public LinearLayout wechatLayout;
    public ImageView wechatCheck;

    public LinearLayout wechatH5Layout;
    public ImageView wechatH5Check;

    public LinearLayout wechatMiniLayout;
    public ImageView wechatMiniCheck;

    public LinearLayout aliContainer;
    public LinearLayout aliLayout;
    public ImageView aliCheck;

    public LinearLayout aliH5Layout;
    public ImageView aliH5Check;

    public LinearLayout aliScanLayout;
    public ImageView aliScanCheck;

    /**
     * showState, hint and selectState start from prefs with a default of 2 and can be replaced per
     * app channel in bindViews. Only selectState decides the checkbox state in updateAgreeCheck,
     * and hint is not read elsewhere in this class.
     */
    public int showState;//支付协议状态
    public int hint;//配置支付协议状态
    public int selectState;//配置支付协议是否选中状态

    public LinearLayout payLayout;
    public UserAgreementDialog protocolDialog;
    public CheckBox agreeCheck;

    public PayPtotocolChannelBean channelBean;

    /**
     * Assigned only in refreshChannelViews, to the same first entry of show_pay_channel that
     * payChannel gets there.
     */
    public String channelCode;
    /**
     * Selected channel code: "1" WeChat app, "6" WeChat H5, "9" WeChat mini program, "2" Alipay
     * app, "7" Alipay H5, "10" Alipay scan. The same mapping is used in selectChannel and in the
     * check-mark switch of refreshChannelViews.
     */
    public String payChannel;

    public SubmitListener submitListener; //提交回调

    public ImageView submitBackground;

    /**
     * Visibility flags for the six channel rows; bindViews fills them from AppConfig and
     * refreshChannelViews applies them.
     */
    public boolean showWechat = false;
    public boolean showWechatH5 = false;
    public boolean showWechatMini = false;

    public boolean showAli = false;
    public boolean showAliH5 = false;
    public boolean showAliScan = false;

    /**
     * These defaults are the level-1 names. initDialog replaces both with the V2 names for any
     * other level before any click can log them.
     */
    public String unsubscribeEvent = "Um_Event_VipUnsubscribeV1";
    public String cancelRetainEvent = "Zhtj_CancelSub_RetainV1";

    public VipUnsubscribeDialog(Activity activity, CouponPopupBean couponBean) {
        this.activity = activity;
        this.couponBean = couponBean;
        initDialog();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Goods level 1 picks the lv1 layout, and every other level, zero and negative included,
        // picks lv2. couponBean and its ext_json must be non-null here, or the constructor throws.
        View dialog_layout = LayoutInflater.from(activity).
                inflate(couponBean.getExt_json().getGoods_level() == 1 ? R.layout.dialog_bank_card_save_lv1 : R.layout.dialog_bank_card_save_lv2, null);

        unsubscribeEvent = couponBean.getExt_json().getGoods_level() == 1 ?
                "Um_Event_VipUnsubscribeV1" : "Um_Event_VipUnsubscribeV2";

        cancelRetainEvent = couponBean.getExt_json().getGoods_level() == 1 ?
                "Zhtj_CancelSub_RetainV1" : "Zhtj_CancelSub_RetainV2";

        // Views are bound before create, so every field is set by the time the constructor
        // returns.
        bindViews(dialog_layout);
        builder.setView(dialog_layout);
        dialog = builder.create();
        // show sets this flag again, so outside taps never cancel this dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void bindViews(View view) {
        ImageView bgimageView = view.findViewById(R.id.iv_bg);
        String bgurl = couponBean.getExt_json().getBg();
        new StringBuilder().append("bgurl:").append(bgurl);
        // The background image loads asynchronously from the coupon's URL into iv_bg.
        Glide.with(activity)
                .load(bgurl)
                .into(bgimageView);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.tv_vip_xy).setOnClickListener(this);
        view.findViewById(R.id.tv_user_xy).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_cancel)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        wechatContainer = view.findViewById(R.id.ll_container_wechat);

        wechatLayout = view.findViewById(R.id.ll_wetchat);
        wechatLayout.setOnClickListener(this);
        wechatCheck = view.findViewById(R.id.iv_check_wetchat);

        wechatH5Layout = view.findViewById(R.id.ll_wetchat_h5);
        wechatH5Layout.setOnClickListener(this);
        wechatH5Check = view.findViewById(R.id.iv_check_wetchat_h5);

        wechatMiniLayout = view.findViewById(R.id.ll_wetchat_mini);
        wechatMiniLayout.setOnClickListener(this);
        wechatMiniCheck = view.findViewById(R.id.iv_check_wetchat_mini);

        aliContainer = view.findViewById(R.id.ll_container_ali);

        aliLayout = view.findViewById(R.id.ll_ali);
        aliLayout.setOnClickListener(this);
        aliCheck = view.findViewById(R.id.iv_check_alipay);

        aliH5Layout = view.findViewById(R.id.ll_ali_h5);
        aliH5Layout.setOnClickListener(this);
        aliH5Check = view.findViewById(R.id.iv_check_alipay_h5);

        aliScanLayout = view.findViewById(R.id.ll_ali_scan);
        submitBackground = view.findViewById(R.id.btn_submit_bg);
        payLayout = view.findViewById(R.id.rl_pay);

        aliScanLayout.setOnClickListener(this);
        aliScanCheck = view.findViewById(R.id.iv_check_alipay_scan);

        agreeCheck = view.findViewById(R.id.check_xy);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        //配置是否展示
        showState = (int) ConfigPrefs.getPref("pay_ptotocol_show_state", 2);
        hint = (int) ConfigPrefs.getPref("pay_ptotocol_hint", 2);
        //是否可取消勾选状态
        selectState = (int) ConfigPrefs.getPref("pay_ptotocol_select_state", 2);
        // The per-channel override comes as JSON in a pref. A missing or empty value yields no
        // bean, and the null check below then keeps the pref values.
        String channelString = (String) ConfigPrefs.getPref("pay_ptotocol_channel", "");
        channelBean = new Gson().fromJson(channelString, new TypeToken<PayPtotocolChannelBean>() {
        }.getType());
        // The override applies only when channel contains the app's channel name as a substring.
        // value is a comma list read by position: "1,3,3" sets showState 1, hint 3 and selectState
        // 3. A shorter list leaves the later fields at their pref values, and entries past the
        // third are ignored. A non-numeric entry throws NumberFormatException out of the
        // constructor.
        if (channelBean != null && !TextUtils.isEmpty(channelBean.getChannel()) &&
                !TextUtils.isEmpty(channelBean.getValue()) && channelBean.getChannel().contains(ChannelUtils.getChannel(AppContextHolder.getContext()))) {
            String[] sts = channelBean.getValue().split(",");
            for (int i = 0; i < sts.length; i++) {
                if (i == 0) {
                    showState = Integer.parseInt(sts[i]);
                } else if (i == 1) {
                    hint = Integer.parseInt(sts[i]);
                } else if (i == 2) {
                    selectState = Integer.parseInt(sts[i]);
                }
            }
        }
        // Runs after the override loop, so the checkbox reflects the final selectState.
        updateAgreeCheck();

        // Array order is WeChat app, WeChat H5, Alipay app, Alipay H5, WeChat mini program, Alipay
        // scan. A null array falls back to the WeChat app and Alipay app rows only.
        Boolean[] statusArray = AppConfig.getShowPayChannels();
        if (statusArray != null && statusArray.length >= 4) {
            showWechat = statusArray[0];
            showWechatH5 = statusArray[1];
            showAli = statusArray[2];
            showAliH5 = statusArray[3];
            showWechatMini = statusArray[4];
            showAliScan = statusArray[5];
        } else {
            //默认值
            showWechat = true;
            showWechatH5 = false;
            showWechatMini = false;
            showAli = true;
            showAliH5 = false;
            showAliScan = false;
        }
        // Only the first entry of the comma list is kept, so the default "1,2" gives "1".
        payChannel = ((String) ConfigPrefs.getPref("show_pay_channel", "1,2"))
                .split(",")[0];

        // Applies the flags and marks the row that matches payChannel; the pulse animation then
        // runs on the submit button's background image.
        refreshChannelViews();
        ViewAnimUtils.pulse(submitBackground);
    }

    /**
     * 1：展示勾选，默认选中，可点击勾选，取消勾选；
     * 2：展示勾选，默认不勾选，可点击勾选，取消勾选；
     * 3：不展示勾选，默认勾选，不能取消；
     */
    public final void updateAgreeCheck() {
        // In check mode the three fields are reset to 2, but the checkbox keeps whatever state the
        // layout gives it.
        if (AppConfig.isCheckMode()) {
            showState = 2;
            hint = 2;
            selectState = 2;
        } else if (showState == 1) {
            if (selectState == 1) {
                agreeCheck.setChecked(true);
                agreeCheck.setVisibility(View.VISIBLE);
            } else if (selectState == 2) {
                agreeCheck.setChecked(false);
                agreeCheck.setVisibility(View.VISIBLE);
            } else if (selectState == 3) {
                agreeCheck.setChecked(true);
                agreeCheck.setVisibility(View.GONE);
            }
        } else {
            if (selectState == 1) {
                agreeCheck.setChecked(true);
                agreeCheck.setVisibility(View.VISIBLE);
            } else if (selectState == 2) {
                agreeCheck.setChecked(false);
                agreeCheck.setVisibility(View.VISIBLE);
            } else if (selectState == 3) {
                agreeCheck.setChecked(true);
                agreeCheck.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears every check mark, then marks the tapped row and records its code: index 1 gives "2",
     * 2 gives "7", 3 gives "10", 4 gives "1", 5 gives "6" and 6 gives "9". Any other index leaves
     * all rows unmarked and payChannel unchanged.
     */
    public final void selectChannel(int index) {
        aliCheck.setImageResource(R.mipmap.vip_back_coupon_n);
        aliH5Check.setImageResource(R.mipmap.vip_back_coupon_n);
        aliScanCheck.setImageResource(R.mipmap.vip_back_coupon_n);
        wechatCheck.setImageResource(R.mipmap.vip_back_coupon_n);
        wechatH5Check.setImageResource(R.mipmap.vip_back_coupon_n);
        wechatMiniCheck.setImageResource(R.mipmap.vip_back_coupon_n);

        switch (index) {
            case 1:
                aliCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                payChannel = "2";
                break;
            case 2:
                aliH5Check.setImageResource(R.mipmap.vip_back_coupon_s);
                payChannel = "7";
                break;
            case 3:
                aliScanCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                payChannel = "10";
                break;
            case 4:
                wechatCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                payChannel = "1";
                break;
            case 5:
                wechatH5Check.setImageResource(R.mipmap.vip_back_coupon_s);
                payChannel = "6";
                break;
            case 6:
                wechatMiniCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                payChannel = "9";
                break;
        }
    }

    /**
     * Shows each row by its flag and hides a whole group only when all three of its flags are off;
     * a hidden group is not shown again here. It then marks the row whose code equals payChannel,
     * so a code with no row, such as "11", leaves every row unmarked. Last it reorders the groups.
     * Any exception is caught and printed, and the views stay as far as the method got.
     */
    public final void refreshChannelViews() {
        try {
            if (showWechat) {
                wechatLayout.setVisibility(View.VISIBLE);
            } else {
                wechatLayout.setVisibility(View.GONE);
            }
            if (showWechatH5) {
                wechatH5Layout.setVisibility(View.VISIBLE);
            } else {
                wechatH5Layout.setVisibility(View.GONE);
            }
            if (showWechatMini) {
                wechatMiniLayout.setVisibility(View.VISIBLE);
            } else {
                wechatMiniLayout.setVisibility(View.GONE);
            }
            if (!showWechat && !showWechatH5 && !showWechatMini) {
                wechatContainer.setVisibility(View.GONE);
            }
            if (showAli) {
                aliLayout.setVisibility(View.VISIBLE);
            } else {
                aliLayout.setVisibility(View.GONE);
            }
            if (showAliH5) {
                aliH5Layout.setVisibility(View.VISIBLE);
            } else {
                aliH5Layout.setVisibility(View.GONE);
            }
            if (showAliScan) {
                aliScanLayout.setVisibility(View.VISIBLE);
            } else {
                aliScanLayout.setVisibility(View.GONE);
            }
            if (!showAli && !showAliH5 && !showAliScan) {
                aliContainer.setVisibility(View.GONE);
            }
            aliCheck.setImageResource(R.mipmap.vip_back_coupon_n);
            aliH5Check.setImageResource(R.mipmap.vip_back_coupon_n);
            aliScanCheck.setImageResource(R.mipmap.vip_back_coupon_n);
            wechatCheck.setImageResource(R.mipmap.vip_back_coupon_n);
            wechatH5Check.setImageResource(R.mipmap.vip_back_coupon_n);
            wechatMiniCheck.setImageResource(R.mipmap.vip_back_coupon_n);
            //选中一个
            switch (payChannel) {
                case "1":
                    wechatCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                    break;
                case "2":
                    aliCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                    break;
                case "6":
                    wechatH5Check.setImageResource(R.mipmap.vip_back_coupon_s);
                    break;
                case "7":
                    aliH5Check.setImageResource(R.mipmap.vip_back_coupon_s);
                    break;
                case "9":
                    wechatMiniCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                    break;
                case "10":
                    aliScanCheck.setImageResource(R.mipmap.vip_back_coupon_s);
                    break;
            }

            try {
                // payChannel and channelCode are re-read from the same pref with the same
                // first-entry rule used in bindViews. WeChat codes put the WeChat container
                // first, Alipay codes put Alipay first, and other codes keep the layout's order.
                payChannel = channelCode = ((String) ConfigPrefs.getPref("show_pay_channel", "1,2"))
                        .split(",")[0];
                // 根据channelCode确定支付渠道的展示顺序
                switch (channelCode) {
                    case "1": // 微信支付
                    case "6": // 微信H5支付
                    case "9": // 微信小程序支付
                    case "11":
                        // removeAllViews runs first so the two containers can be added back in the
                        // new order. addView on a view that still has another parent throws
                        // IllegalStateException, which the inner catch prints.
                        payLayout.removeAllViews();
                        payLayout.addView(wechatContainer);
                        payLayout.addView(aliContainer);
                        break;
                    case "2": // 支付宝支付
                    case "7": // 支付宝H5支付
                    case "10": // 支付宝扫码支付
                        payLayout.removeAllViews();
                        payLayout.addView(aliContainer);
                        payLayout.addView(wechatContainer);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when dialog is null. Otherwise it logs cancelRetainEvent plus "_Show", for
     * example "Zhtj_CancelSub_RetainV1_Show" at level 1. After show it sets the window to a dim
     * amount of 0.8 and a width of the screen minus 40 px, so a 1080 px screen gives 1040.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            AnalyticsHelper.onEvent(activity, cancelRetainEvent+"_Show");
            int screenWith = activity.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.8f;
            params.width = screenWith - 40;
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
            // A no-argument ColorDrawable has color 0, which is fully transparent, so only the
            // layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
    }

    /**
     * Null-checked and wrapped in try, so repeated calls and dismiss failures only print a stack
     * trace.
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * onSubmit receives the chosen channel code and the level's event name, so the caller can
     * start payment and log against the same variant. onCancel fires after the close icon or the
     * abandon link has dismissed the dialog.
     */
    public interface SubmitListener {
        void onSubmit(String payChannel, String cancelRetainEvent); // 成功提交

        void onCancel();
    }

    /**
     * The agreement dialog is created once and reused, and each call passes it the current
     * payChannel and replaces its listener. Agreeing ticks the checkbox, closes the agreement
     * dialog and submits with the current channel. This dialog stays open, as it does in the
     * direct submit path.
     */
    public final void showProtocolDialog() {
        if (protocolDialog == null) {
            protocolDialog = new UserAgreementDialog(activity);
        }
        protocolDialog.setZfbVisibility(payChannel);
        protocolDialog.setListener(new UserAgreementDialog.SubmitListener() {

            @Override
            public void onSubmit() {
                agreeCheck.setChecked(true);
                protocolDialog.dismiss();
                if (submitListener != null) {
                    submitListener.onSubmit(payChannel, cancelRetainEvent);
                }
            }

        });
        protocolDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismissDialog();
            if (submitListener != null) {
                submitListener.onCancel();
            }
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击关闭与返回");
        } else if (v.getId() == R.id.tv_cancel) {
            dismissDialog();
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击放弃优惠");
            if (submitListener != null) {
                submitListener.onCancel();
            }
        } else if (v.getId() == R.id.btn_submit) {
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击开通按钮");
            AnalyticsHelper.onEvent(activity, cancelRetainEvent+"_Click");
            if (!agreeCheck.isChecked()) {
                showProtocolDialog();
                return;
            }
            if (submitListener != null) {
                submitListener.onSubmit(payChannel, cancelRetainEvent);
            }
        } else if (v.getId() == R.id.tv_vip_xy) {
            // The agreement links open their pages and do not change the selection or any other
            // state.
            AppHelper.showVipAgreement(activity);
        } else if (v.getId() == R.id.tv_user_xy) {
            AppHelper.openUserAgreement(activity);
        } else if (v.getId() == R.id.ll_ali) {
            // The three Alipay rows log the same label, as do the three WeChat rows, so these
            // events do not tell the variants apart.
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击支付宝支付");
            selectChannel(1);
        } else if (v.getId() == R.id.ll_ali_h5) {
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击支付宝支付");
            selectChannel(2);
        } else if (v.getId() == R.id.ll_ali_scan) {
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击支付宝支付");
            selectChannel(3);
        } else if (v.getId() == R.id.ll_wetchat) {
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击微信支付");
            selectChannel(4);
        } else if (v.getId() == R.id.ll_wetchat_h5) {
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击微信支付");
            selectChannel(5);
        } else if (v.getId() == R.id.ll_wetchat_mini) {
            AnalyticsHelper.onEventWithValue(activity, unsubscribeEvent, "Um_Key_Function", "点击微信支付");
            selectChannel(6);
        }

    }
}
