/*
 * Shows a view-only screen until the user agrees to the user agreement and privacy policy, whose
 * values arrive as extras. A short tap anywhere opens the privacy dialog. Agreeing stores the
 * choice, reveals the cover layout and posts an InitAppEvent. Declining stores the refusal and
 * opens an exit dialog, which can either reopen the privacy dialog or exit the app. Both dialogs
 * are created once and reused, and their listeners are set again on every show.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.InitAppEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;

import common.AppEventBus;
import common.AppManager;

import dialog.PrivacyDialog;

import app.config2.ConfigPrefs;

import presenter.BasePresenter;

import app.util3.StatusBarUtil;

public class OnlyLookActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout container;
    public LinearLayout coverLayout;
    // 用户协议
    public static final String USER_AGREEMENT = "user_agreement";
    // 隐私政策
    public static final String PRIVACY_POLICY = "privacy_policy";
    // 用户协议
    public String userAgreement;
    // 隐私政策
    public String privacyPolicy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_only_look;
    }

    @Override
    public void initEventAndData() {
        readArguments();
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }

    }

    public static Bundle newArguments(String userAgreement, String privacyPolicy) {
        Bundle arguments = new Bundle();
        arguments.putString(USER_AGREEMENT, userAgreement);
        arguments.putString(PRIVACY_POLICY, privacyPolicy);
        return arguments;
    }

    public final void readArguments() {
        Bundle bundle = getIntent().getExtras();
        // Without extras both strings stay null and are passed to the dialog that way.
        if (bundle != null) {
            userAgreement = bundle.getString(USER_AGREEMENT);
            privacyPolicy = bundle.getString(PRIVACY_POLICY);
        }
    }

    public final void initView() {
        container = findViewById(R.id.ll_container);
        coverLayout = findViewById(R.id.ll_cover);
        container.setOnClickListener(this);
    }

    public PrivacyDialog privacyDialog;

    public final void showPrivacyDialog() {
        // The dialog is built once and kept. Because it cannot be cancelled, it closes only
        // through its own buttons.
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
                // Stores true under is_agree_privacy before InitAppEvent is posted. onCancel sets
                // the same key to false.
                ConfigPrefs.putPref("is_agree_privacy", Boolean.TRUE);
                AppEventBus.getDefault().post(new InitAppEvent());
            }

            @Override
            public void onCancel() {
                privacyDialog.dismiss();
                ConfigPrefs.putPref("is_agree_privacy", Boolean.FALSE);
                // Declining leads to the exit dialog, from which the user can come back to this
                // privacy dialog.
                showExitDialog();
            }

            @Override
            public void onNotAgreeUse() {
                // Only closes the dialog. No preference is written, and the next tap opens it
                // again.
                privacyDialog.dismiss();
            }
        });
        privacyDialog.show();
    }

    /**
     * Y position of the last ACTION_DOWN, compared with the release position to tell a tap from a
     * drag.
     */
    public float downY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        new StringBuilder().append("ev.getAction():").append(ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下时的y坐标
            downY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {

            // Movement under 50 pixels counts as a tap. Down at y=300 and up at y=340 differ by 40
            // and open the dialog, while up at y=360 differs by 60 and does not.
            if (Math.abs(ev.getY() - downY) < 50) {
                showPrivacyDialog();
            }
            // Every ACTION_UP is consumed here, so views below never receive the release and taps
            // are handled only by the check above.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public BaseHitDialog hitDialog;

    // 退出弹窗
    public final void showExitDialog() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(mContext,
                    "我们非常重视对您个人信息的保护，承诺严格按照隐私政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务",
                    "退出应用", "再次查看");
            hitDialog.setDialogType(2);
            hitDialog.setCanceledOnTouchOutside(false);
            hitDialog.setCancelable(false);
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onViewAgain() {
                hitDialog.dismiss();
                // Reopening the privacy dialog reuses the same instance with a fresh listener.
                showPrivacyDialog();
            }

            @Override
            public void onExitApp() {
                hitDialog.dismiss();
                // Leaving through this button exits the whole app through AppManager, not just
                // this screen.
                AppManager.getInstance().exitApp();
            }
        });
        hitDialog.show();
    }

    @Override
    public void initStatusBarAndViews() {
        StatusBarUtil.setStatusBarTranslucent(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        showPrivacyDialog();
    }
}
