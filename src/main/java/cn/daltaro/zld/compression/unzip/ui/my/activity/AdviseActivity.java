/*
 * Feedback screen where the user types feedback and an optional contact, and a submit tap passes
 * both to the presenter. The BindContract.BindView2 result callback closes the screen. Butter
 * Knife binds the title and both inputs, and routes the back and submit taps to onViewClicked.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import app.purchase.PasswordPresenter;

import app.util3.StatusBarUtil;

import view.contract.BindContract;

public class AdviseActivity extends BaseActivity<PasswordPresenter> implements BindContract.BindView2 {


    @BindView(R.id.tv_navigation_bar_center)
    public TextView       tvNavigationBarCenter;
    @BindView(R.id.ed_relation)
    public EditText       edRelation;
    @BindView(R.id.ed_detail)
    public EditText       edDetail;

    @Override
    public void initEventAndData() {

    }


    /**
     * Result callback of the view contract. Closing the activity is its only response, so no
     * success message is shown from here.
     */
    @Override
    public void showBindResult() {
        finish();
    }

    @Override
    public void inject() {
        // No null check here, so each inject call replaces any existing presenter.
        presenter = new PasswordPresenter();
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Taps that isFastClick reports as too quick are dropped, so a fast double tap on submit
        // cannot send twice.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.btn_submit:
                // Both inputs are trimmed, so detail made only of spaces counts as empty. Only
                // detail is required; relation may be empty and is still passed on.
                String detail = edDetail.getText().toString().trim();
                String relation = edRelation.getText().toString().trim();
                if(TextUtils.isEmpty(detail)){
                    showToast(getString(R.string.toast_feedback_content_is_empty));
                    return;
                }
                presenter.submitBind(relation,detail);
                break;
        }
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBar(this, getWindow());
        tvNavigationBarCenter.setText(getString(R.string.my_feedback));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advise;
    }
}
