/*
 * Account-deletion screen. The back button finishes the activity, and the submit button opens a
 * confirmation dialog. Confirming revokes the WeChat and QQ authorizations, logs an analytics
 * event and asks DelUserPresenter to delete the account. The presenter is created in inject if
 * none exists yet, and the view contract's showEmpty opens MainActivity.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.view.View;

import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.account.DelUserPresenter;

import java.util.Map;

import app.util3.StatusBarUtil;

import app.mvp.LoadContract;

/**
 * 用户注销
 */
public class DelUserActivity extends BaseActivity<DelUserPresenter> implements LoadContract.View2 {
    /**
     * Built on first use and then kept, so repeated submit taps reuse the same dialog and its
     * listener.
     */
    public BaseHitDialog hitDialog;
    /**
     * Passed to both deleteOauth calls. Its callbacks take no action, so the deletion flow goes on
     * however the revocations end.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    public void showEmpty() {
        startActivity(MainActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_unsubscribe;
    }

    @Override
    public void inject() {
        // Keeps an existing presenter, so a later call does not replace one already assigned.
        if (presenter == null) {
            presenter = new DelUserPresenter();
        }
    }

    @Override
    public void setStatusBarColors() {
        StatusBarUtil.setColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
    }

    @Override
    public void initEventAndData() {
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Returns early when BaseActivity's isFastRepeatClick reports a repeat. This is on top of
        // the debouncing done by the click binding.
        if (isFastRepeatClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left://返回
                finish();
                break;

            case R.id.btn_submit:
                showDelUserDialog();
                break;
        }
    }

    /**
     * 注销用户
     */
    public final void showDelUserDialog() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(hostActivity, getString(R.string.toast_del_user), getString(R.string.cancel), getString(R.string.zhuxiao));
            hitDialog.setDialogType(1);
            hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    hitDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    // Dismisses first, then revokes both social logins, records the event, and
                    // only then requests deletion. deleteAccount is called directly and does not
                    // wait for the revocation callbacks.
                    hitDialog.dismiss();
                    //注销删除微信
                    UMShareAPI.get(DelUserActivity.this).deleteOauth(DelUserActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    //注销删除QQ
                    UMShareAPI.get(DelUserActivity.this).deleteOauth(DelUserActivity.this, SHARE_MEDIA.QQ, authListener);
                    MobclickAgent.onEvent(hostActivity, "my_menu_del_user");
                    presenter.deleteAccount();
                }
            });
        }
        // Runs on every tap, including when the dialog already exists.
        hitDialog.show();
    }
}
