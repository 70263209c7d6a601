/*
 * Shows a page whose only reaction to a tap is to open the privacy dialog. Accepting the dialog
 * reveals the cover layout, stores is_agree_privacy as true and posts an InitAppEvent on RxBus.
 * The two document addresses arrive as Intent extras built by buildArguments and are read in
 * initEventAndData, while setupWindow binds the four layouts. Declining leads to an exit dialog
 * whose buttons either finish every activity in ActivityStack or return to the privacy dialog. Of
 * the presenter callbacks, only hideLoading acts, switching between the home and unzip layouts.
 */
package cn.daltaro.zld.compression.unzip.ui.other;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.InitAppEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;

import ui.presenter.HomePresenter;

import app.event.ActivityStack;
import app.event.RxBus;

import app.dialog.PrivacyDialog;

import java.util.List;

import app.util3.StatusBarUtil;

import app.config.AppConfig;

import app.config7.ConfigHelper;

import app.contract3.AdConfigContract;

public class OnlyLookZldActivity extends BaseActivity<HomePresenter> implements View.OnClickListener, AdConfigContract.AdConfigView {
    /**
     * Extra keys shared by buildArguments and readIntentExtras, so both sides always agree on the
     * names.
     */
    public static final String USER_AGREEMENT_KEY = "user_agreement";
    public static final String PRIVACY_POLICY_KEY = "privacy_policy";

    public LinearLayout containerLayout;
    public LinearLayout coverLayout;
    public LinearLayout homeLayout;
    public LinearLayout unzipLayout;

    public PrivacyDialog privacyDialog;
    public BaseHitDialog exitDialog;
    public String userAgreement;
    public String privacyPolicy;
    /**
     * Y position in pixels of the latest ACTION_DOWN, compared with the ACTION_UP that follows it.
     */
    public float touchDownY = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_only_look;
    }

    public static Bundle buildArguments(String userAgreement, String privacyPolicy) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_AGREEMENT_KEY, userAgreement);
        bundle.putString(PRIVACY_POLICY_KEY, privacyPolicy);
        return bundle;
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
        // Page status 1 shows the unzip layout and hides home; any other value shows home.
        if (AppConfig.getPageStatus() == 1) {
            homeLayout.setVisibility(View.GONE);
            unzipLayout.setVisibility(View.VISIBLE);
        } else {
            homeLayout.setVisibility(View.VISIBLE);
            unzipLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void onConfigLoadFailed() {

    }

    @Override
    public void showScanFilePath(ScanFilePathBean scanFilePathBean) {

    }

    @Override
    public void onScanFinished() {

    }

    @Override
    public void showAdTimePeriods(List<GetAdTimePeriodConfigBean> getAdTimePeriodConfigBeans) {

    }

    @Override
    public void onAdDisabled() {

    }

    @Override
    public void showAdTypeRate(GetAdTypeRateBean getAdTypeRateBean) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        new StringBuilder().append("ev.getAction():").append(ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // An ACTION_UP within 50 pixels vertically of its down point counts as a tap. For
            // example, down at 300 and up at 340 gives 40 and opens the dialog, while up at 400
            // gives 100 and does not.
            if (Math.abs(ev.getY() - touchDownY) < 50) {
                showPrivacyDialog();
            }
            // Every ACTION_UP is consumed here and never reaches super, so child views get the
            // down of a gesture but not its up.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setupWindow() {
        StatusBarUtil.setStatusBar(this);
        initView();
    }

    @Override
    public void initEventAndData() {
        readIntentExtras();
    }

    /**
     * Called from setupWindow; homeLayout starts visible and unzipLayout gone until hideLoading
     * decides.
     */
    public final void initView() {
        containerLayout = findViewById(R.id.ll_container);
        coverLayout = findViewById(R.id.ll_cover);
        homeLayout = findViewById(R.id.ll_home);
        unzipLayout = findViewById(R.id.ll_unzip);
        containerLayout.setOnClickListener(this);
        homeLayout.setVisibility(View.VISIBLE);
        unzipLayout.setVisibility(View.GONE);
    }

    @Override
    public void inject() {
        // An existing presenter is kept rather than replaced.
        if (presenter == null) {
            presenter = new HomePresenter();
        }
    }

    @Override
    public void onClick(View v) {
        showPrivacyDialog();
    }

    @Override
    public void onAdLoadSuccess() {

    }

    @Override
    public void onAdLoadFailed() {

    }

    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras, both fields stay null, and a privacy dialog built afterwards receives
        // those nulls.
        if (extras != null) {
            userAgreement = extras.getString(USER_AGREEMENT_KEY);
            privacyPolicy = extras.getString(PRIVACY_POLICY_KEY);
        }
    }

    public final void showExitDialog() {
        // The exit dialog is created once and made non-cancelable, so only its two buttons close
        // it; the listener is set again on each call.
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(hostActivity, "我们非常重视对您个人信息的保护，承诺严格按照隐私政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务", "退出应用", "再次查看");
            exitDialog.setDialogType(2);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(false);
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                exitDialog.dismiss();
                showPrivacyDialog();
            }

            @Override
            public void onLeftClick() {
                exitDialog.dismiss();
                // The left button finishes every activity held by ActivityStack, not only this
                // one.
                ActivityStack.getInstance().finishAll();
            }
        });


        exitDialog.show();
    }

    public final void showPrivacyDialog() {
        // The dialog is built once, with the two fields as they are at that moment, so
        // readIntentExtras must run before the first tap.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, userAgreement, privacyPolicy);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
        }
        privacyDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                coverLayout.setVisibility(View.VISIBLE);
                privacyDialog.dismiss();
                // The preference is written before the event is posted, so a subscriber that reads
                // is_agree_privacy sees true.
                ConfigHelper.putPref("is_agree_privacy", Boolean.TRUE);
                RxBus.getInstance().post(new InitAppEvent());
            }

            @Override
            public void onDisagree() {
                privacyDialog.dismiss();
                ConfigHelper.putPref("is_agree_privacy", Boolean.FALSE);
                showExitDialog();
            }

            @Override
            public void onOpenAgreement() {
                // Unlike the other two buttons, this one only dismisses; the next tap shows the
                // dialog again.
                privacyDialog.dismiss();
            }
        });
        privacyDialog.show();
    }
}
