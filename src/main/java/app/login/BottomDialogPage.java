/*
 * Builds a bottom-anchored dialog form of the one-tap phone auth page on a UMVerifyHelper and
 * forwards its clicks to a BottomDialogListener. setup registers an SDK click listener that tracks
 * the privacy checkbox and handles the close code. It then sizes the dialog through
 * applyOrientation, inflates a custom layout whose buttons call the listener, and sets the auth UI
 * config. The custom WeChat and QQ buttons check privacyAccepted, a flag only the checkbox event
 * changes, while the phone and other-login entries call the listener without that check.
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
import listener.ViewClickListener;

/**
 * 弹窗样式
 */
public class BottomDialogPage extends BaseAuthPage {

  public final String styleName = "底部弹窗样式";

  public BottomDialogPage(Activity activity, UMVerifyHelper verifyHelper) {
    super(activity, verifyHelper);
  }

  @Override
  public void setup() {
    // The SDK reports each control event as a code plus a JSON string. Codes 700001 and 700002
    // leave no lasting effect, 700003 updates privacyAccepted, 700004 only reads the agreement
    // name and url, and 700000 closes the page. Any other code matches no case and is ignored.
    verifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
      @Override
      public void onClick(String code, Context context, String jsonString) {
        // Malformed JSON or a missing key throws JSONException, which is caught below and ends
        // handling of that click. In 700003 this leaves privacyAccepted at its previous value,
        // because the throw comes before the assignment.
        try {
          String tvLog = "code：" + code + "---jsonString:" + jsonString;

          switch (code) {
            case "700001":
              break;
            case "700002":
              if (!TextUtils.isEmpty(jsonString)) {
                new JSONObject(jsonString).getBoolean("isChecked");
              }
              break;
            case "700003":
              //isChecked 为 true 代表选中
              if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                tvLog += "checkbox状态变为" + jsonObject.getBoolean("isChecked");
                // Each checkbox event overwrites the flag, so unchecking after checking sets it
                // back to false. An empty jsonString skips the update.
                privacyAccepted = jsonObject.getBoolean("isChecked");
              }
              break;
            case "700004":
              if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                tvLog += "点击协议，name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString("url");
              }
              break;
            case "700000":
              // The login page is quit first, and then the listener's cancel runs, if a listener
              // is set.
              verifyHelper.quitLoginPage();
              if (listener != null) {
                listener.cancel();
              }
              break;
          }
        } catch (JSONException e) {
        }
      }
    });

    // This page's configs are added after any registered XML and view configs are removed, the
    // same removals BaseAuthPage.release performs.
    verifyHelper.removeAuthRegisterXmlConfig();
    verifyHelper.removeAuthRegisterViewConfig();
    // Only on API 26 exactly is BEHIND passed, which applyOrientation resolves to the activity's
    // requested orientation. Every other level gets SENSOR_PORTRAIT. The same value is handed to
    // setScreenOrientation below.
    int orient = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    applyOrientation(orient);
    // This local shadows the field, holding 60% of the height that applyOrientation just stored.
    // For example, a field value of 780 gives 468, and this smaller value is what setDialogHeight
    // receives.
    int dialogHeight = (int) (this.dialogHeight * 0.6f);
    // (dialogHeight - 50) / 10 is integer division done before the multiply by 1.2. For 468: 418 /
    // 10 = 41, 41 * 1.2 = 49.2, cast to 49.
    int logBtnHeight = (int) ((dialogHeight - 50) / 10 * 1.2);
    verifyHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
      .setLayout(R.layout.customer_dialog_bottom, new UMAbstractPnsViewDelegate() {
        @Override
        public void onViewCreated(View view) {
          // This back button, found on the inflated view, closes the auth page without telling the
          // listener.
          view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              verifyHelper.quitLoginPage();
            }
          });
          RelativeLayout flPhone = view.findViewById(R.id.fl_phone);
          RelativeLayout flQQ = view.findViewById(R.id.fl_qq);
          RelativeLayout flWx = view.findViewById(R.id.fl_wx);
          ImageView wx2 = view.findViewById(R.id.iv_wx_lo);
          ImageView qq2 = view.findViewById(R.id.iv_qq_lo);
          ImageView phone = view.findViewById(R.id.iv_phone_lo);
          LinearLayout loginDialog = view.findViewById(R.id.ll_loin_dialog);
          // The preference value is cast and unboxed to boolean. False hides the login row with
          // GONE, so it takes no layout space.
          boolean isOpenMobileLogin = (boolean) ConfigPrefs.getPref("account_password_login_on", Boolean.FALSE);
          loginDialog.setVisibility(isOpenMobileLogin ? View.VISIBLE : View.GONE);
          // The phone entry is shown whatever the preferences hold.
          flPhone.setVisibility(View.VISIBLE);
          // The stored value picks which last-used badge is shown. Values other than 1, 2 or 3,
          // including the default 0, hide all three. INVISIBLE keeps each badge's space, so the
          // layout does not shift.
          int lastType = (int)ConfigPrefs.getPref("last_login_model", 0);
          if (lastType==1){//上次登陆方式为微信
            wx2.setVisibility(View.VISIBLE);
            qq2.setVisibility(View.INVISIBLE);
            phone.setVisibility(View.INVISIBLE);
          }else if (lastType==2){//上次登陆方式QQ
            wx2.setVisibility(View.INVISIBLE);
            qq2.setVisibility(View.VISIBLE);
            phone.setVisibility(View.INVISIBLE);
          }else if (lastType==3){//上次登陆方式手机
            wx2.setVisibility(View.INVISIBLE);
            qq2.setVisibility(View.INVISIBLE);
            phone.setVisibility(View.VISIBLE);
          }else {
            wx2.setVisibility(View.INVISIBLE);
            qq2.setVisibility(View.INVISIBLE);
            phone.setVisibility(View.INVISIBLE);
          }

          // A View holds a single click listener. If this lookup returns the same back button as
          // above, this onBack handler replaces the quitLoginPage one.
          findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onBack();
              }
            }
          });
          findViewById(R.id.fl_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // When the brand check matches, a toast from the bind-phone config is shown and the
              // click ends before the privacy check and the listener.
              if(AppConfig.isSystemUiBrandMatch()) {
                ToastUtils.showToast(AppConfig.getBindPhoneConfig().getLoginHitContent());
                return;
              }
              // WeChat login goes ahead only after the checkbox event has set privacyAccepted.
              // Otherwise a toast is shown and onPrivacyNotChecked is called.
              if (privacyAccepted) {
                if (listener != null) {
                  listener.onWxLogin();
                }
              } else {
                Toast.makeText(appContext, "请先阅读并同意《隐私政策》《用户协议》", Toast.LENGTH_SHORT).show();
                if (listener != null) {
                  listener.onPrivacyNotChecked();
                }
              }
            }
          });
          // The QQ entry follows the same brand and privacy checks as WeChat, but calls onQqLogin.
          findViewById(R.id.fl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(AppConfig.isSystemUiBrandMatch()) {
                ToastUtils.showToast(AppConfig.getBindPhoneConfig().getLoginHitContent());
                return;
              }
              if (privacyAccepted) {
                if (listener != null) {
                  listener.onQqLogin();
                }
              } else {
                Toast.makeText(appContext, "请先阅读并同意《隐私政策》《用户协议》", Toast.LENGTH_SHORT).show();
                if (listener != null) {
                  listener.onPrivacyNotChecked();
                }
              }
            }
          });
          // The phone entry calls onPhoneLogin without the brand or privacy check.
          findViewById(R.id.fl_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onPhoneLogin();
              }
            }
          });
          // The other-login row uses ViewClickListener rather than a plain OnClickListener, and
          // calls onOtherLogin.
          findViewById(R.id.ll_loin_dialog).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
              if (listener != null) {
                listener.onOtherLogin();
              }
            }
          });
        }
      })
      .build());
    // Both agreement links point to the site with AppHelper params when NetworkUtils.isConnected() is
    // true, and to bundled asset pages otherwise.
    verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
      .setAppPrivacyOne("《用户协议》", NetworkUtils.isConnected() ? "http://site.example/index/help/registerProtocol" + AppHelper.buildQueryParams() : "file:///android_asset/useragreement.html")
      .setAppPrivacyTwo("《隐私政策》", NetworkUtils.isConnected() ? "http://site.example/index/help/privacyDetail" + AppHelper.buildQueryParams() : "file:///android_asset/privacy_policy.html")
      .setAppPrivacyColor(Color.GRAY, Color.parseColor("#1C9CFF"))
      .setWebViewStatusBarColor(Color.TRANSPARENT)
      .setPrivacyAlertIsNeedShow(true)
      .setPrivacyAlertIsNeedAutoLogin(true)
      .setCheckboxHidden(false)
      .setNavHidden(true)
      .setStatusBarColor(Color.TRANSPARENT)
      .setSwitchAccHidden(true)
      .setPrivacyState(false)
      .setLogoImgDrawable(appContext.getDrawable(R.mipmap.icon))
      .setLogoOffsetY(20)
      .setLogoWidth(50)
      .setLogoHeight(50)
      .setSloganHidden(true)
      .setNumFieldOffsetY(80)
      .setNumberSizeDp(17)
      .setCheckedImgDrawable(appContext.getDrawable(R.mipmap.ck_login_s))
      .setUncheckedImgDrawable(appContext.getDrawable(R.mipmap.ck_login_n))
      .setLogBtnOffsetY(120)
      .setLogBtnHeight(logBtnHeight)
      .setLogBtnMarginLeftAndRight(30)
      .setLogBtnTextSizeDp(20)
      .setLogBtnBackgroundPath("login_btn_bg")
      .setPrivacyOffsetY(180)
      .setPageBackgroundPath("dialog_page_background")
      .setVendorPrivacyPrefix("《")
      .setVendorPrivacySuffix("》")
      .setDialogHeight(dialogHeight)
      .setDialogBottom(true)
      .setScreenOrientation(orient)
      .setTapAuthPageMaskClosePage(true)
      .setLogBtnBackgroundDrawable(activity.getDrawable(R.drawable.shape_btn_login))
      .setPrivacyAlertIsNeedShow(true)//协议弹窗
      .setPrivacyAlertWidth(275)
      .setPrivacyAlertCloseImagDrawable(appContext.getDrawable(R.mipmap.ic_login_hit_close))
      .setPrivacyAlertHeight(198)
      .setPrivacyAlertBtnBackgroundImgDrawable(appContext.getDrawable(R.drawable.shape_btn_blue))
      .setPrivacyAlertBtnTextColor(appContext.getResources().getColor(R.color.white))
      .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10})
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
      .create());
  }

  /**
   * This may be null. Every call to it in this class checks for null first, so a page without a
   * listener still closes but reports nothing.
   */
  public BottomDialogListener listener;

  /**
   * These are the callbacks the dialog fires. Login choices come from the custom layout,
   * onPrivacyNotChecked from a gated WeChat or QQ click without consent, and cancel from the SDK
   * close code 700000.
   */
  public interface BottomDialogListener {
    void onWxLogin();

    void onQqLogin();

    void onPhoneLogin();

    void onBack();

    void onOtherLogin();

    void onPrivacyNotChecked();

    void cancel();
  }

  public BottomDialogListener getListener() {
    return listener;
  }

  /**
   * This can be set before or after setup, since each handler reads the field when it is clicked.
   */
  public void setListener(BottomDialogListener listener) {
    this.listener = listener;
  }
  /**
   * This starts false, matching setPrivacyState(false) in the UI config. Only the 700003 checkbox
   * event changes it, and only the WeChat and QQ handlers read it.
   */
  public boolean privacyAccepted;
}
