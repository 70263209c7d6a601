/*
 * Asks the user to leave a positive review, then fetches a random review text from the server,
 * copies it to the clipboard and opens the app market. bindConfig fills the title, content and
 * tips, and passes the configured duration to the activity. The comment button needs a logged-in
 * user: without one it shows a toast, logs an event and opens a login popup over this dialog,
 * which stays open. With one, it notifies the callback, starts requestComment and dismisses. Every
 * dismissal logs one analytics event carrying clickStatus. destroyDialog clears pending requests.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;

import io.reactivex.disposables.CompositeDisposable;

import app.api.ApiServiceWrapper;

import app.util3.AppHelper;
import app.util3.AnalyticsHelper;
import app.util3.RxUtils;

import app.config.AppConfig;
import app.util3.DeviceInfo;

import app.common.BaseErrorObserver;
import app.common.DebouncedClickListener;

public class InduceCommentDialog {

    private AlertDialog dialog;
    private BaseActivity activity;
    private TextView tipsText;
    private TextView titleText;
    private TextView contentText;
    private InduceCommentCallback callback;
    /**
     * Holds the last value passed to setCanceledOnTouchOutside, but showDialog sets false on the
     * dialog every time, whatever this holds.
     */
    private boolean canceledOnTouchOutside;
    /**
     * Reported with the event on every dismiss. It stays at this default unless the comment button
     * sets it, and the dismiss resets it afterwards.
     */
    private String clickStatus = "取消弹窗,引导弹窗";
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public interface InduceCommentCallback {
        public void onGoComment();

        public void onCancel();
    }

    public InduceCommentDialog(BaseActivity baseActivity) {
        activity = baseActivity;
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_induce, null);
        titleText = view.findViewById(R.id.tv_title);
        contentText = view.findViewById(R.id.tv_content);
        tipsText = view.findViewById(R.id.tv_hit);
        view.findViewById(R.id.rl_btn_go_comment).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This is set before the login check, so even a tap by a logged-out user marks the
                // next dismissal as a comment-button click.
                clickStatus = "点击好评按钮，引导弹窗";
                if (!AppConfig.isLoggedIn()) {
                    activity.showToast(activity.getString(R.string.toast_login_send_vip));
                    AnalyticsHelper.onEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "促销弹框_立即购买");
                    // Returns without dismissing, so this dialog stays under the login popup, and
                    // clickStatus keeps the comment-button value until some later dismissal.
                    DeviceInfo.showLoginPopupForDialog(activity, dialog);
                    return;
                }
                if (callback != null) {
                    callback.onGoComment();

                }
                //复制好评内容
                requestComment();
                dismissDialog();

            }
        });
        view.findViewById(R.id.iv_dialog_cansel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismissing first means the dismiss listener logs the default status before
                // onCancel runs.
                dismissDialog();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every dismissal path. It logs the current status and then restores the
                // default, so each showing starts out counted as a cancel.
                AnalyticsHelper.onEvent(activity, "Um_Event_GuideComment_Popup", "Um_Key_IsClickSureBtn", clickStatus);
                clickStatus = "取消弹窗,引导弹窗";
            }
        });
        // Both start false, so the back key and outside taps do nothing until a caller loosens
        // them with these setters.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        // The null check matters after destroyDialog, which sets dialog to null.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }
    }

    /**
     * 销毁弹窗
     */
    public void destroyDialog() {
        compositeDisposable.clear();
        if (activity.isFinishing()) {
            return;
        }
        dialog.dismiss();
        dialog.cancel();
        dialog = null;
    }


    public void dismissDialog() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void bindConfig(PraiseCloseConfigBean.InducePraiseConfigBean data) {
        // Null data leaves the texts from the layout and the activity's delay unchanged.
        if (data != null) {
            titleText.setText(data.getTitle());
            contentText.setText(data.getContent());
            tipsText.setText(data.getTips());
            activity.setPraiseDelaySeconds(data.getDuration());
        }
    }

    public void setCallback(InduceCommentCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets outside touch back to false on every call. The width becomes 80% of the screen, so
     * 1080px gives 864.
     */
    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Each call adds its subscription to the dialog's CompositeDisposable, cleared in destroyDialog().
     */
    public void requestComment() {
        // Responses pass through applySchedulers and then handleResult before reaching the
        // observer. On success the content goes to copyToClipboard; on error the base handler runs
        // first, then an empty string is passed, so only the app market opens.
        compositeDisposable.add(ApiServiceWrapper.getInstance().getCommentRandom()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseErrorObserver<GetCommentRandomBean>(null) {
                    @Override
                    public void onNext(GetCommentRandomBean data) {
                        // The content may be empty or null, in which case copyToClipboard skips
                        // the clipboard and toast and just opens the market.
                        copyToClipboard(data.getContent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        copyToClipboard("");
                    }
                }));
    }

    private void copyToClipboard(String text) {
        // Null or empty text skips the clipboard, and the app market opens while the activity is alive.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            AppHelper.openAppStore(activity);
            return;
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the text matters.
        ClipData clipData = ClipData.newPlainText("", text);
        cm.setPrimaryClip(clipData);
        activity.showToast("复制好评成功");
        AppHelper.openAppStore(activity);
    }

}
