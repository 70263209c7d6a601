/*
 * Sets up the one-tap verification page as a full-screen portrait page. setup() installs a
 * control-click listener that keeps privacyChecked in step with the SDK checkbox. It then replaces
 * any earlier custom layout with custom_full_port, whose buttons forward to a FullPortListener,
 * and finally builds the page and privacy-alert UI config. Unlike the dialog style, it sets no
 * orientation or dialog size, and on code 700000 it finishes the host activity instead of
 * notifying a listener. One specific package name swaps in a larger logo and moves the page
 * elements down before the config is created.
 */
package app.login;

import android.app.Activity;
import app.util3.AppHelper;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 全屏竖屏样式配置类
 */
public class FullPortLoginConfig extends BaseAuthPage {
    public final String title = "全屏竖屏样式";
    /**
     * Receives button callbacks; every call is null-checked, so while this is unset the taps are
     * dropped.
     */
    public FullPortListener listener;
    /**
     * Starts false and is updated only from code 700003 payloads. The wx and qq entries need it to
     * be true before forwarding.
     */
    public boolean privacyChecked;

    /**
     * Passes the activity and helper to BaseAuthPage, which supplies the activity, appContext and
     * verifyHelper used in setup().
     */
    public FullPortLoginConfig(Activity activity, UMVerifyHelper verifyHelper) {
        super(activity, verifyHelper);
    }

    @Override
    public void setup() {
        // SDK control events arrive as a code plus a JSON payload. A parse failure is caught and
        // ignored, leaving privacyChecked unchanged.
        verifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                try {
                    JSONObject jsonObj = null;
                    StringBuilder builder = new StringBuilder();
                    builder.append("code：").append(code).append("---jsonString:").append(jsonString);
                    switch (code) {
                        // Code 700000 closes the SDK page and then finishes the host activity. No
                        // listener method is called, since FullPortListener has no cancel().
                        case "700000":
                            verifyHelper.quitLoginPage();
                            activity.finish();
                            break;
                        case "700001":
                            break;
                        // Checkbox toggles carry isChecked; an empty payload keeps the previous
                        // state.
                        case "700003":
                            if (!TextUtils.isEmpty(jsonString)) {
                                jsonObj = new JSONObject(jsonString);
                                builder.append("checkbox状态变为").append(jsonObj.getBoolean("isChecked"));
                                privacyChecked = jsonObj.getBoolean("isChecked");
                            }
                            break;
                        case "700004":
                            // For agreement-link taps only the name and url are read; nothing else
                            // changes.
                            if (!TextUtils.isEmpty(jsonString)) {
                                jsonObj = new JSONObject(jsonString);
                                builder.append("点击协议，name: ").append(jsonObj.getString("name")).append(", url: ").append(jsonObj.getString("url"));
                            }
                            break;
                        // Code 700002 reads isChecked without storing it; only 700003 updates
                        // privacyChecked.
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
        // Clears the layouts and views of any previously shown style before this page's layout is
        // added.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();
        // The delegate runs each time the SDK inflates the page, so preferences are read fresh on
        // every display.
        verifyHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port, new UMAbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        RelativeLayout flPhoneLogin = view.findViewById(R.id.fl_phone);
                        RelativeLayout flQQLogin = view.findViewById(R.id.fl_qq);
                        RelativeLayout flWxLogin = view.findViewById(R.id.fl_wx);
                        ImageView mImgWx = view.findViewById(R.id.iv_wx_lo);
                        ImageView mImgQQ = view.findViewById(R.id.iv_qq_lo);
                        ImageView mImgPhone = view.findViewById(R.id.iv_phone_lo);
                        LinearLayout dialoLayout = view.findViewById(R.id.ll_loin_dialog);
                        // The account-and-password row follows account_password_login_on, which
                        // defaults to hidden.
                        if ((Boolean) ConfigPrefs.getPref("account_password_login_on", false)) {
                            dialoLayout.setVisibility(View.VISIBLE);
                        } else {
                            dialoLayout.setVisibility(View.GONE);
                        }
                        // The phone entry is always visible.
                        flPhoneLogin.setVisibility(View.VISIBLE);
                        // login_type_jl marks the last login: "wx", "qq" and "phone_code" each
                        // show one marker, and any other value, including the default empty
                        // string, hides all three. The preference is read again for each
                        // comparison.
                        if (ConfigPrefs.getPref("login_type_jl", "").equals("wx")) {
                            mImgWx.setVisibility(View.VISIBLE);
                            mImgQQ.setVisibility(View.INVISIBLE);
                            mImgPhone.setVisibility(View.INVISIBLE);
                        } else if (ConfigPrefs.getPref("login_type_jl", "").equals("qq")) {
                            mImgWx.setVisibility(View.INVISIBLE);
                            mImgQQ.setVisibility(View.VISIBLE);
                            mImgPhone.setVisibility(View.INVISIBLE);
                        } else if (ConfigPrefs.getPref("login_type_jl", "").equals("phone_code")) {
                            mImgWx.setVisibility(View.INVISIBLE);
                            mImgQQ.setVisibility(View.INVISIBLE);
                            mImgPhone.setVisibility(View.VISIBLE);
                        } else {
                            mImgWx.setVisibility(View.INVISIBLE);
                            mImgQQ.setVisibility(View.INVISIBLE);
                            mImgPhone.setVisibility(View.INVISIBLE);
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
                                // A brand match from AppConfig blocks wx login and shows the
                                // configured hint text, whatever the privacy state.
                                if (AppConfig.isSystemUiBrandMatch()) {
                                    ToastUtils.showToast(AppConfig.getBindPhoneConfig().getLoginHitContent());
                                } else {
                                    // Without a brand match, onWxClick fires only after the
                                    // checkbox is reported checked. Otherwise a toast and
                                    // onPrivacyNotAgreed follow.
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
                                // Same two-step gating as the wx entry: the brand match first,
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
                                // The phone entry forwards straight away, with no brand or privacy
                                // check.
                                if (listener != null) {
                                    listener.onPhoneClick();
                                }
                            }
                        });

                        findViewById(R.id.ll_loin_dialog).setOnClickListener(new ViewClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                // A tap on the account-and-password row is reported as
                                // onDialogClick.
                                if (listener != null) {
                                    listener.onDialogClick();
                                }
                            }
                        });
                    }
                }).build());
        // The builder is kept in a variable so the package-specific logo settings below can still
        // be added before create().
        UMAuthUIConfig.Builder uiConfig = new UMAuthUIConfig.Builder()
                .setLightColor(true)
                .setAppPrivacyOne("《用户协议》", NetworkUtils.isConnected() ? "http://help.example/index/help/registerProtocol"+ AppHelper.buildQueryParams() : "file:///android_asset/useragreement.html")
                .setAppPrivacyTwo("《隐私政策》", NetworkUtils.isConnected() ? "http://help.example/index/help/privacyDetail"+ AppHelper.buildQueryParams() : "file:///android_asset/privacy_policy.html")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#1C9CFF"))
                .setNavHidden(true)
                .setNavReturnImgDrawable(appContext.getResources().getDrawable(R.mipmap.base_return_icon))
                .setNavReturnHidden(false)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setCheckedImgDrawable(appContext.getDrawable(R.mipmap.ck_login_s))
                .setUncheckedImgDrawable(appContext.getDrawable(R.mipmap.ck_login_n))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                .setWebNavTextSizeDp(20)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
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
                .setPrivacyAlertAlignment(0);

        // By default the logo is R.mipmap.icon at the SDK's own size and offsets.
        Resources resources = appContext.getResources();
        Drawable logoDrawable = resources.getDrawable(R.mipmap.icon);

        // For this one package name the logo becomes ic_login at 183 by 157. The slogan, number
        // field and login button move down to 220, 260 and 320 to clear the larger image. Every
        // other package skips these settings.
        if (appContext.getPackageName().equals("cn.mashanghudong.zip.allround")) {
            logoDrawable = resources.getDrawable(R.mipmap.ic_login);
            uiConfig.setLogoWidth(183);
            uiConfig.setLogoHeight(157);
            uiConfig.setSloganOffsetY(220);
            uiConfig.setNumFieldOffsetY(260);
            uiConfig.setLogBtnOffsetY(320);
        }
        // Set after the branch so it uses whichever drawable was chosen above.
        uiConfig.setLogoImgDrawable(logoDrawable);
        // The config is built only once, here, after all setters have run; the SDK receives it as
        // a single call.
        verifyHelper.setAuthUIConfig(uiConfig.create());
    }

    /**
     * 登录页点击回调
     */
    public interface FullPortListener {
        /**
         * Fired by the phone entry with no checks.
         */
        void onPhoneClick();

        /**
         * Fired only without a brand match and with privacyChecked true.
         */
        void onWxClick();

        /**
         * Fired under the same conditions as onWxClick, for the qq entry.
         */
        void onQqClick();

        /**
         * Fired after the agreement toast when wx or qq is tapped before the checkbox is checked.
         */
        void onPrivacyNotAgreed();

        /**
         * Fired by the account-and-password row, which is visible only when its flag is on.
         */
        void onDialogClick();

        /**
         * Fired by the back button.
         */
        void onBackClick();
    }

    public FullPortListener getListener() {
        return listener;
    }

    /**
     * The handlers read this field at tap time, so it may be set before or after setup().
     */
    public void setListener(FullPortListener listener) {
        this.listener = listener;
    }
}
