/*
 * Sets up the one-tap verification page as a centered dialog. setup() clears earlier registered
 * layouts, picks a screen orientation and sizes the dialog from the inherited dialogWidth and
 * dialogHeight. It then installs three things on verifyHelper: a control-click listener that keeps
 * privacyChecked in step with the SDK checkbox, the customer_dialog_mid layout whose buttons
 * forward to a DialogListener, and the UI config for the page and its privacy alert. The wx and qq
 * buttons read privacyChecked when tapped, so they rely on the SDK having already reported the
 * checkbox state through the click listener.
 */
package app.login;

import android.app.Activity;
import app.util3.AppHelper;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.blankj.utilcode.util.NetworkUtils;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.ToastUtils;
import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.view.ViewClickListener;

/**
 * 中部弹窗样式配置类
 */
public class DialogLoginConfig extends BaseAuthPage {
    public final String title = "中部弹窗样式";
    /**
     * Receives every button callback; each call is null-checked, so while this is unset the taps
     * are dropped without error.
     */
    public DialogListener listener;
    /**
     * Package name of the hosting activity, captured once in the constructor.
     */
    public String packageName;
    /**
     * Local copy of the SDK page's privacy checkbox. It starts false and changes only when the
     * click listener gets code 700003 with an isChecked field, and the wx and qq handlers refuse
     * to go on until it is true.
     */
    public boolean privacyChecked;

    /**
     * Hands the activity and helper to BaseAuthPage, which supplies the verifyHelper, activity,
     * appContext and dialog size fields that setup() uses but this class does not declare.
     */
    public DialogLoginConfig(Activity activity, UMVerifyHelper verifyHelper) {
        super(activity, verifyHelper);
        this.packageName = activity.getPackageName();
    }

    @Override
    public void setup() {
        // Drops layouts and views registered by a previously shown style, so this dialog does not
        // inherit another style's widgets.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();
        int screenOrientation;

        // Android 8.0 (API 26) 单独处理屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 gets SCREEN_ORIENTATION_BEHIND, which follows the activity beneath. That
            // platform release throws when a translucent activity requests a fixed orientation, so
            // every other release gets sensor portrait instead.
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        // Applies the orientation to the host activity. The same value is later passed to the SDK
        // config, so the auth window and the activity agree.
        this.applyOrientation(screenOrientation);
        // The dialog takes 80% of dialogWidth and 60% of dialogHeight, truncated to int. For
        // example, a 1000 by 1000 base gives w = 800 and h = 600.
        int w = (int) (dialogWidth * 0.8f);
        int h = (int) (dialogHeight * 0.6f);
        // The login button is a tenth of (h - 50), scaled by 1.2. The division is integer division
        // before the scaling, so h = 615 gives 565 / 10 = 56, then 56 * 1.2 = 67.2, which the cast
        // truncates to 67.
        int logBtnHeight = (int) (((h - 50) / 10) * 1.2);
        // Events from the SDK's own controls arrive here as a code plus an optional JSON payload.
        // A JSONException from a malformed payload is caught and ignored, which leaves
        // privacyChecked as it was.
        verifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                try {
                    JSONObject jsonObj = null;
                    StringBuilder builder = new StringBuilder();
                    builder.append("code：").append(code).append("---jsonString:").append(jsonString);
                    switch (code) {
                        // Code 700000 closes the SDK page first and then reports cancel() to the
                        // listener.
                        case "700000":
                            verifyHelper.quitLoginPage();
                            if (listener != null) {
                                listener.cancel();
                            }

                            break;
                        // Code 700001 needs no handling here.
                        case "700001":
                            break;
                        case "700003":
                            // Checkbox toggles carry isChecked. An empty payload skips the update,
                            // so the previous state is kept.
                            if (!TextUtils.isEmpty(jsonString)) {
                                jsonObj = new JSONObject(jsonString);
                                builder.append("checkbox状态变为").append(jsonObj.getBoolean("isChecked"));
                                privacyChecked = jsonObj.getBoolean("isChecked");
                            }
                            break;
                        case "700004":
                            // For agreement-link taps only the name and url are read from the
                            // payload; no other state changes.
                            if (!TextUtils.isEmpty(jsonString)) {
                                jsonObj = new JSONObject(jsonString);
                                builder.append("点击协议，name: ").append(jsonObj.getString("name")).append(", url: ").append(jsonObj.getString("url"));
                            }
                            break;
                        // Code 700002 reads isChecked without storing it; privacy state is tracked
                        // solely through 700003.
                        case "700002":
                            if (!TextUtils.isEmpty(jsonString)){
                                jsonObj = new JSONObject(jsonString);
                                jsonObj.getBoolean("isChecked");
                            }
                        default:
                            break;
                    }
                } catch (JSONException e) {
                }
            }
        });
        // Clears again right before adding, so calling setup() more than once never stacks a
        // second custom layout on the page.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();
        // The delegate wires the custom buttons each time the SDK inflates the dialog. Preference
        // values are read at that moment, not when setup() runs.
        verifyHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.customer_dialog_mid, new UMAbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {

                        (view.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyHelper.quitLoginPage();
                            }
                        });

                        RelativeLayout flPhoneLogin = view.findViewById(R.id.fl_phone);
                        RelativeLayout flQQLogin = view.findViewById(R.id.fl_qq);
                        RelativeLayout flWxLogin = view.findViewById(R.id.fl_wx);
                        ImageView mImgWx = view.findViewById(R.id.iv_wx_lo);
                        ImageView mImgQQ = view.findViewById(R.id.iv_qq_lo);
                        ImageView mImgPhone = view.findViewById(R.id.iv_phone_lo);
                        ImageView mImgZH = view.findViewById(R.id.iv_zh_lo);
                        LinearLayout dialoLayout = view.findViewById(R.id.ll_loin_dialog);
                        LinearLayout loginHelpLayout = view.findViewById(R.id.ll_login_help);

                        // The help row is optional in the layout, hence the null check. A title
                        // from login_feedback_config_title replaces its text, while an empty title
                        // hides the whole row. The click handler is attached in both cases.
                        if (loginHelpLayout != null) {
                            String helpTitle = (String) ConfigPrefs.getPref("login_feedback_config_title", "");
                            TextView helpTv = view.findViewById(R.id.tv_help);
                            if (!TextUtils.isEmpty(helpTitle)) {
                                if (helpTv != null) {
                                    helpTv.setText(helpTitle);
                                }
                            } else {
                                loginHelpLayout.setVisibility(View.GONE);
                            }
                            loginHelpLayout.setOnClickListener(new ViewClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                    if (listener != null) {
                                        listener.onHelpClick();
                                    }
                                }
                            });
                        }

                        // The account-and-password row is shown only when
                        // account_password_login_on is true; it defaults to hidden.
                        if ((Boolean) ConfigPrefs.getPref("account_password_login_on", false)) {
                            dialoLayout.setVisibility(View.VISIBLE);
                        } else {
                            dialoLayout.setVisibility(View.GONE);
                        }

                        // The phone entry is always visible, whatever the preferences say.
                        flPhoneLogin.setVisibility(View.VISIBLE);
                        // last_login_model marks the method used last time. 1 shows the wx marker,
                        // 2 the qq marker, 3 the phone marker and 4 the iv_zh_lo marker. Any other
                        // value, including the default 0, hides all four. INVISIBLE keeps each
                        // marker's space, so the row layout does not shift.
                        int lastLoginModel = (int) ConfigPrefs.getPref("last_login_model", 0);
                        if (lastLoginModel == 1) {
                            mImgWx.setVisibility(View.VISIBLE);
                            mImgQQ.setVisibility(View.INVISIBLE);
                            mImgPhone.setVisibility(View.INVISIBLE);
                            mImgZH.setVisibility(View.INVISIBLE);
                        } else if (lastLoginModel == 2) {
                            mImgWx.setVisibility(View.INVISIBLE);
                            mImgQQ.setVisibility(View.VISIBLE);
                            mImgPhone.setVisibility(View.INVISIBLE);
                            mImgZH.setVisibility(View.INVISIBLE);
                        } else if (lastLoginModel == 3) {
                            mImgWx.setVisibility(View.INVISIBLE);
                            mImgQQ.setVisibility(View.INVISIBLE);
                            mImgPhone.setVisibility(View.VISIBLE);
                            mImgZH.setVisibility(View.INVISIBLE);
                        } else if(lastLoginModel == 4){
                            mImgWx.setVisibility(View.INVISIBLE);
                            mImgQQ.setVisibility(View.INVISIBLE);
                            mImgPhone.setVisibility(View.INVISIBLE);
                            mImgZH.setVisibility(View.VISIBLE);
                        } else {
                            mImgWx.setVisibility(View.INVISIBLE);
                            mImgQQ.setVisibility(View.INVISIBLE);
                            mImgPhone.setVisibility(View.INVISIBLE);
                            mImgZH.setVisibility(View.INVISIBLE);
                        }

                        // Forwards a back-button press to the listener as onBackClick.
                        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBackClick();
                                }
                            }
                        });

                        findViewById(R.id.fl_wx).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A brand match from AppConfig blocks wx login outright and shows
                                // the configured hint text instead. This check comes before the
                                // privacy check.
                                if (AppConfig.isSystemUiBrandMatch()) {
                                    ToastUtils.showToast(AppConfig.getBindPhoneConfig().getLoginHitContent());
                                } else {
                                    // Without a brand match, onWxClick fires only once the
                                    // checkbox has been reported checked. Otherwise a toast asks
                                    // for agreement and onPrivacyNotAgreed lets the host react.
                                    if (privacyChecked) {
                                        if (listener != null) {
                                            listener.onWxClick();
                                        }
                                    } else {
                                        Toast.makeText(appContext,"请先阅读并同意《隐私政策》《用户协议》", Toast.LENGTH_SHORT).show();
                                        if (listener != null) {
                                            listener.onPrivacyNotAgreed();
                                        }
                                    }
                                }
                            }
                        });

                        findViewById(R.id.fl_qq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same gating as the wx entry: the brand match is checked first,
                                // then privacyChecked.
                                if (AppConfig.isSystemUiBrandMatch()) {
                                    ToastUtils.showToast(AppConfig.getBindPhoneConfig().getLoginHitContent());
                                } else {
                                    if (privacyChecked) {
                                        if (listener != null) {
                                            listener.onQqClick();
                                        }
                                    } else {
                                        Toast.makeText(appContext,"请先阅读并同意《隐私政策》《用户协议》", Toast.LENGTH_SHORT).show();
                                        if (listener != null) {
                                            listener.onPrivacyNotAgreed();
                                        }
                                    }
                                }
                            }
                        });

                        findViewById(R.id.fl_phone).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The phone entry bypasses both the brand and privacy checks and
                                // forwards the tap straight away.
                                if (listener != null) {
                                    listener.onPhoneClick();
                                }
                            }
                        });

                        findViewById(R.id.fl_zh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The account entry is ungated as well and forwards directly.
                                if (listener != null) {
                                    listener.onAccountClick();
                                }
                            }
                        });

                        // A tap on the account-and-password row is reported as onDialogClick.
                        findViewById(R.id.ll_loin_dialog).setOnClickListener(new ViewClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                if (listener != null) {
                                    listener.onDialogClick();
                                }
                            }
                        });
                    }
                }).build());
        // When NetworkUtils.isConnected() returns true, the agreement links go to the help site with
        // AppHelper's query suffix; otherwise they go to the bundled asset pages. The dialog size and
        // screenOrientation reuse the values computed above, so the SDK window matches the
        // orientation applied to this activity.
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", NetworkUtils.isConnected() ? "http://help.example/index/help/registerProtocol"+ AppHelper.buildQueryParams() : "file:///android_asset/useragreement.html")
                .setAppPrivacyTwo("《隐私政策》", NetworkUtils.isConnected() ? "http://help.example/index/help/privacyDetail"+ AppHelper.buildQueryParams() : "file:///android_asset/privacy_policy.html")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#1C9CFF"))
                .setWebViewStatusBarColor(Color.TRANSPARENT)
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setCheckboxHidden(false)
                .setNavHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)// 控件图标及文字设置
                .setLogoImgDrawable(appContext.getDrawable(R.mipmap.icon))
                .setLogoOffsetY(40)
                .setLogoWidth(50)
                .setLogoHeight(50)
                .setSloganHidden(true)
                .setNumFieldOffsetY(100)
                .setNumberSizeDp(17)
                .setCheckedImgDrawable(appContext.getDrawable(R.mipmap.ck_login_s))
                .setUncheckedImgDrawable(appContext.getDrawable(R.mipmap.ck_login_n))
                .setLogBtnOffsetY(140)
                .setLogBtnHeight(logBtnHeight)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnTextSizeDp(20)
                .setLogBtnBackgroundPath("login_btn_bg")
                .setPrivacyOffsetY(200)
                .setPageBackgroundPath("dialog_page_background")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogHeight(h)
                .setDialogBottom(false)
                .setScreenOrientation(screenOrientation)
                .setTapAuthPageMaskClosePage(true)
                .setLogBtnBackgroundDrawable(activity.getDrawable(R.drawable.shape_btn_login))
                .setPrivacyAlertIsNeedShow(true)//协议二次弹窗
                .setPrivacyAlertWidth(275)
                .setPrivacyAlertCloseImagDrawable(appContext.getDrawable(R.mipmap.ic_login_hit_close))
                .setPrivacyAlertHeight(198)
                .setPrivacyAlertBtnBackgroundImgDrawable(appContext.getDrawable(R.drawable.shape_btn_blue))
                .setPrivacyAlertBtnTextColor(appContext.getResources().getColor(R.color.white))
                .setPrivacyAlertCornerRadiusArray(new int[]{10,10,10,10})
                .setPrivacyAlertContentBaseColor(appContext.getResources().getColor(R.color.text_gray_222222))
                .setPrivacyAlertContentColor(Color.parseColor("#2187FF"))
                .setPrivacyAlertBtnWidth(200)
                .setPrivacyAlertBtnHeigth(45)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertContentTextSize(13)
                .setPrivacyAlertContentHorizontalMargin(20)
                .setPrivacyAlertTitleTextSize(18)
                .setPrivacyAlertTitleOffsetY(20)
                .setPrivacyAlertContentVerticalMargin(8)
                .setPrivacyAlertBtnTextSize(17)
                .setPrivacyAlertAlignment(0)
                .setDialogWidth(w)
                .setDialogHeight(h)
                .create());
    }

    /**
     * 登录页点击回调
     */
    public interface DialogListener {
        /**
         * Fired by the phone entry with no brand or privacy check.
         */
        void onPhoneClick();

        /**
         * Fired only when there is no brand match and privacyChecked is true.
         */
        void onWxClick();

        /**
         * Fired under the same conditions as onWxClick, for the qq entry.
         */
        void onQqClick();

        /**
         * Fired by the fl_zh entry with no checks.
         */
        void onAccountClick();

        /**
         * Fired by the help row, which can still receive taps even when no title is configured.
         */
        void onHelpClick();

        /**
         * Fired after the agreement toast when wx or qq is tapped before the checkbox is checked.
         */
        void onPrivacyNotAgreed();

        /**
         * Fired by the account-and-password row, which is visible only when its preference flag is
         * on.
         */
        void onDialogClick();

        /**
         * Fired by the back button through the enclosing class's findViewById lookup.
         */
        void onBackClick();

        /**
         * Fired after code 700000, once quitLoginPage has already closed the SDK page.
         */
        void cancel();
    }

    public DialogListener getListener() {
        return listener;
    }

    /**
     * The handlers read this field when a tap happens, so it takes effect whether it is set before
     * or after setup().
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
