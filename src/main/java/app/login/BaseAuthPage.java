package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.config.Constants;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseAuthPage implements AuthPageController{
  public UMVerifyHelper verifyHelper;
  public Activity activity;
  public Context appContext;
  /**
   * Set only by applyOrientation and still zero until it has run, so call that first.
   */
  public int dialogWidth;
  public int dialogHeight;

  /**
   * appContext is used for views and drawables; activity is kept for its window manager and
   * requested orientation.
   */
  public BaseAuthPage(Activity activity, UMVerifyHelper verifyHelper) {
    this.activity = activity;
    this.appContext = activity.getApplicationContext();
    this.verifyHelper = verifyHelper;
  }

  /**
   * Returns null for any UI_TYPE without a case here, so callers must check before calling setup.
   */
  public static AuthPageController createPage(Constants.UI_TYPE type, Activity activity, UMVerifyHelper verifyHelper) {
    switch (type) {
      case FULL_PORT:
        return new FullPortLoginConfig(activity, verifyHelper);
      case DIALOG_PORT:
        return new DialogLoginConfig(activity, verifyHelper);
      case DIALOG_BOTTOM:
        return new BottomDialogPage(activity, verifyHelper);
      default:
        return null;
    }
  }

  @Override
  public void onResume() {
  }

  /**
   * offsetY becomes a top margin through ConvertUtils.dp2px, as the fixed 50 height does. The view is centered
   * horizontally but not attached here.
   */
  public View createOtherLoginView(int offsetY) {
    TextView textView = new TextView(appContext);
    RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(50.0F));
    layoutparams.setMargins(0, ConvertUtils.dp2px(offsetY), 0, 0);
    layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    textView.setText("切换其他登录方式");
    textView.setTextColor(Color.BLACK);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
    textView.setLayoutParams(layoutparams);
    return textView;
  }

  /**
   * Derives dialogWidth and dialogHeight from ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight() passed through ConvertUtils.px2dp, assigned
   * according to the effective rotation.
   */
  public void applyOrientation(int orientation) {
    int widthDP = ConvertUtils.px2dp(ScreenUtils.getScreenWidth());
    int heightDP = ConvertUtils.px2dp(ScreenUtils.getScreenHeight());

    WindowManager windowManager = activity.getWindowManager();

    int rotation ;
    // From API 30 the rotation starts as ROTATION_0 rather than the display's rotation, so only an
    // explicit orientation below changes it.
    if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.R){
      windowManager.getMaximumWindowMetrics() ;
      rotation = Surface.ROTATION_0 ;
    }else{
      rotation = windowManager.getDefaultDisplay().getRotation();
    }
    // "behind" falls back to the activity's own requested orientation
    if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
      orientation = activity.getRequestedOrientation();
    }
    // an explicit landscape or portrait request overrides the display rotation
    if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
      rotation = Surface.ROTATION_90;
    } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
      // ROTATION_180 falls into the same switch case as ROTATION_0.
      rotation = Surface.ROTATION_180;
    }
    // With rotation 0 or 180, widthDP goes to dialogWidth and heightDP to dialogHeight. For
    // example, 360 by 780 gives width 360 and height 780. Any other rotation value leaves both
    // fields unchanged.
    switch (rotation) {
      case Surface.ROTATION_0:
      case Surface.ROTATION_180:
        dialogWidth = widthDP;
        dialogHeight = heightDP;
        break;
      case Surface.ROTATION_90:
      case Surface.ROTATION_270:
        dialogWidth = widthDP;
        dialogHeight = heightDP;
        break;
    }
  }

  /**
   * Detaches all listeners and registered view and XML configs from the shared verifyHelper.
   */
  @Override
  public void release() {
    verifyHelper.releasePreLoginResultListener();
    verifyHelper.setAuthListener(null);
    verifyHelper.setUIClickListener(null);
    verifyHelper.removeAuthRegisterViewConfig();
    verifyHelper.removeAuthRegisterXmlConfig();
  }
}
