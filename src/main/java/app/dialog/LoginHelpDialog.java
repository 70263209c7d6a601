/*
 * Builds a help dialog tied to an anchor view. The constructor registers a detach listener on the
 * anchor and then calls initViews. initViews inflates the layout, wires each row's click handler,
 * fills two texts from ConfigHelper preferences and creates the AlertDialog. Feedback rows call
 * sendFeedback, which posts a fixed type string through ApiServiceWrapper and toasts the server's
 * message while the activity's loading dialog is up. All requests live in one CompositeDisposable
 * that is cleared when the anchor leaves its window.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiServiceWrapper;

import app.common.BaseErrorObserver;
import app.common.DebouncedClickListener;
import app.config7.ConfigHelper;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.blankj.utilcode.util.ConvertUtils;

import io.reactivex.disposables.CompositeDisposable;

public class LoginHelpDialog {
    public BaseActivity activity;
    public AlertDialog dialog;
    public View dialogView, anchorView;
    public TextView serviceText, feedbackText, helpText;
    /**
     * Holds every in-flight feedback request; clear() disposes them but leaves the container
     * usable for later requests.
     */
    private final CompositeDisposable subscription = new CompositeDisposable();


    public void dismissDialog() {
        dialog.dismiss();
    }


    /**
     * The anchor is used for two things only: its detachment clears pending requests, and its
     * height sets the dialog's vertical offset in showDialog.
     */
    public LoginHelpDialog(BaseActivity activity, View v) {
        this.activity = activity;
        this.anchorView = v;
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Disposing here keeps a late response from calling the activity's toast and
                // loading-dialog methods after the anchor is gone. clear(), unlike dispose(),
                // still lets a later sendFeedback add requests.
                subscription.clear();
            }
        });
        initViews();
    }


    /**
     * Shows the loading dialog before subscribing; onNext and onError each dismiss it, and onError
     * first passes the error to BaseErrorObserver. The second argument to saveUserProfile is
     * always an empty string here.
     */
    public void sendFeedback(final String type) {
        activity.showLoadingDialog();
        subscription.add(ApiServiceWrapper.getInstance().saveUserProfile(type, "")
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse mobileCodeResponse) {
                        activity.dismissLoadingDialog();
                        // 反馈成功
                        if (mobileCodeResponse.getStatus() == 1) {
                            activity.showToast(mobileCodeResponse.getMsg());
                        } else {
                            activity.showToast(mobileCodeResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));

    }


    /**
     * Runs from the constructor, so dialog and the three text fields are set before any other
     * method can use them; being final, a subclass cannot replace this step.
     */
    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_help, null);
        serviceText = dialogView.findViewById(R.id.tv_help_service);
        feedbackText = dialogView.findViewById(R.id.tv_help_feedback);
        helpText = dialogView.findViewById(R.id.tv_help);

        dialogView.findViewById(R.id.ll_help_service).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackEvent(activity, "Um_Event_LoginFeedback_ContactKF");
                activity.startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(
                        AppHelper.getTxYzfUrl(), "官方客服"));
            }
        });
        dialogView.findViewById(R.id.ll_help_feedback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback("微信QQ点击无反应");
            }
        });
        // These two rows are null-checked because findViewById returns null when the inflated
        // layout lacks the id. The service, feedback and iv_space views are used directly and must
        // exist.
        View llWx = dialogView.findViewById(R.id.ll_help_wx);
        if (llWx != null) {
            llWx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedback("微信点击无反应");
                }
            });
        }
        View llQQ = dialogView.findViewById(R.id.ll_help_qq);
        if (llQQ != null) {
            llQQ.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedback("QQ点击无反应");
                }
            });
        }
        dialogView.findViewById(R.id.iv_space).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });

        // 获取标题
        String title = (String) ConfigHelper.getPref("login_feedback_config_title", "");
        helpText.setText(title);

        // 服务标题
        String serviceTitle = (String) ConfigHelper.getPref("login_feedback_config_service_title", "");
        serviceText.setText(serviceTitle);

        builder.setView(dialogView);

        dialog = builder.create();
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Shows the window first, then reads its attributes, changes them and writes them back with
     * setAttributes, which is what applies them. Example: widthPixels 1080 gives a width of 864.
     */
    public void showDialog() {
        dialog.show();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.8);
        new StringBuilder().append("v.getHeight():").append(dialogView.getMeasuredHeight());

        // Vertical offset is half the anchor's height minus ConvertUtils.dp2px(100.0F); the anchor must already
        // be laid out or getHeight() is 0.
        params.y = (anchorView.getHeight() / 2 - ConvertUtils.dp2px(100.0F));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(params);
    }
}
