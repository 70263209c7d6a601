/*
 * Offers help when login fails: customer service opens in a web view, or one of several fixed
 * feedback messages is sent through the API. The labels come from ConfigPrefs, and the dialog is
 * positioned from the anchor view's height. One CompositeDisposable holds the feedback requests
 * and is cleared when the anchor view leaves its window, which cancels any request still pending.
 * Callers construct it with the activity and the anchor, then call show.
 */
package dialog;

import android.util.DisplayMetrics;
import app.util3.AppHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import callback.ViewClickListener;

import app.api.ApiServiceWrapper;

import app.util3.AnalyticsHelper;
import app.util3.RxUtils;

import app.config2.ConfigPrefs;

import callback.ResultObserver;

import com.blankj.utilcode.util.ConvertUtils;

import io.reactivex.disposables.CompositeDisposable;

public class LoginHelpDialog {

    public BaseActivity activity;
    public AlertDialog dialog;
    public View anchorView;
    public View contentView;
    public TextView serviceView;
    public TextView feedbackView;
    public TextView helpView;
    /**
     * Shared by every feedback request; it is cleared when the anchor detaches, not when the
     * dialog is dismissed.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();


    /**
     * The anchor must be non-null: its detach cancels requests, and show uses its height for the
     * vertical position.
     */
    public LoginHelpDialog(BaseActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                disposable.clear();
            }
        });
        initDialog();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    // 提交登录问题反馈
    public void submitFeedback(String title) {
        // The loading dialog is hidden on a result and on an error alike.
        activity.showLoadingDialog();
        // Sends the title as the first argument to saveUserProfile and an empty string as the
        // second.
        disposable.add(ApiServiceWrapper.getInstance().saveUserProfile(title, "")
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse result) {
                        activity.dismissLoadingDialog();
                        // The server's message is shown whatever the status is.
                        if (result.getStatus() == 1) {
                            activity.showToast(result.getMsg());
                        } else {
                            activity.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }


    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_help, null);
        contentView = view;
        builder.setView(view);

        serviceView = view.findViewById(R.id.tv_help_service);
        feedbackView = view.findViewById(R.id.tv_help_feedback);
        helpView = view.findViewById(R.id.tv_help);

        view.findViewById(R.id.ll_help_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent(activity,"Um_Event_LoginFeedback_ContactKF");
                activity.startActivity(CommonWebviewActivity.class,CommonWebviewActivity.buildArgs(AppHelper.getTxYzfUrl(),"官方客服"));
            }
        });

        view.findViewById(R.id.ll_help_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sends its own fixed title.
                submitFeedback("微信QQ点击无反应");
            }
        });

        // These two rows may be absent from the layout, so they are wired only when found.
        View wxLayout = view.findViewById(R.id.ll_help_wx);
        if (wxLayout != null){
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeedback("微信点击无反应");
                }
            });
        }

        View qqLayout = view.findViewById(R.id.ll_help_qq);
        if (qqLayout != null){
            qqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeedback("QQ点击无反应");
                }
            });
        }


        // Tapping the spacer closes the dialog.
        view.findViewById(R.id.iv_space).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });

        // Both labels are empty when nothing is stored.
        String serviceText = (String) ConfigPrefs.getPref("login_feedback_config_title", "");
        helpView.setText(serviceText);
        String serviceServiceText = (String) ConfigPrefs.getPref("login_feedback_config_service_title", "");
        serviceView.setText(serviceServiceText);


        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void show() {
        dialog.show();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int degEcreeWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 80% of the screen width, applied after show.
        layoutParams.width = (int) (degEcreeWidth * 0.8);
        new StringBuilder().append("v.getHeight():").append(contentView.getMeasuredHeight());
        // y is an offset from the window's gravity position. For example, an 800 px anchor gives
        // 400 minus ConvertUtils.dp2px(100.0F).
        layoutParams.y = anchorView.getHeight() / 2 - ConvertUtils.dp2px(100.0F);

        // Unlike the other dialogs here, this one closes on an outside tap.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(layoutParams);
    }
}
