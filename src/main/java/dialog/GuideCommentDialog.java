/*
 * Asks the user to leave a good review, using the title, content and tips from a
 * PraiseCloseConfigBean. When a logged-in user taps praise, it calls the listener, fetches a
 * random comment from the API, copies that comment to the clipboard and opens the app store. The
 * skip button only closes the dialog and tells the listener. The click handlers set dismissReason,
 * and the dismiss listener logs it as an analytics value. Callers construct the dialog, optionally
 * call bindConfig and setListener, then call show.
 */
package dialog;

import app.config.AppConfig;
import app.util3.AppHelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;

import app.config.ActivityNavigator;

import app.api.ApiServiceWrapper;

import app.util3.AnalyticsHelper;
import app.util3.RxUtils;

import callback.ResultObserver;
import callback.ViewClickListener;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 引导评论好评率的弹窗
 */
public class GuideCommentDialog {

    public BaseActivity activity;
    public AlertDialog dialog;
    public GuideListener listener;
    public boolean canceledOnTouchOutside;

    public TextView titleView;
    public TextView contentView;
    public TextView tipsView;
    /**
     * Logged when the dialog is dismissed; it keeps this default unless the praise button replaces
     * it.
     */
    public String dismissReason = "取消弹窗,引导弹窗";

    public GuideCommentDialog(BaseActivity activity) {
        this.activity = activity;
        initDialog();
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it closes the dialog and drops the
     * reference, so methods that use dialog need a new instance afterwards.
     */
    public void dismiss() {
        if (activity.isFinishing()){
            return;
        }
        dialog.dismiss();
        dialog.cancel();
        dialog = null;
    }

    /**
     * Unlike dismiss, this keeps the dialog so it can be shown again, and it does nothing when the
     * dialog isn't showing.
     */
    public void dismissIfShowing() {
        if (activity.isFinishing()){
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * On success the returned comment is copied and the store opens; on error an empty string is
     * passed, so copyContent opens the store without copying anything.
     */
    public void loadRandomComment()  {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(ApiServiceWrapper.getInstance().getCommentRandom().compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<GetCommentRandomBean>(null) {
                    @Override
                    public void onNext(GetCommentRandomBean t) {
                        copyContent(t.getContent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        copyContent("");
                    }
                }));
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_induce, null);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        tipsView = view.findViewById(R.id.tv_hit);
        view.findViewById(R.id.rl_btn_go_comment).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The reason is set before the login check, so a redirect to login is also logged
                // as a praise tap.
                dismissReason="点击好评按钮，引导弹窗";
                // Logged-out users are sent to login with the dialog passed along, and the dialog
                // stays open; the listener and the store are not reached.
                if (!AppConfig.isLoggedIn()){
                    activity.showToast(activity.getString(R.string.toast_login_send_vip));
                    AnalyticsHelper.onEventValue(activity,"Um_Event_TouchLoginPage","Um_Key_TouchPosition","促销弹框_立即购买");
                    ActivityNavigator.toLogin(activity,dialog);
                    return;
                }
                if (listener != null) {
                    listener.onPraise();
                }
                // The request is asynchronous, so the dialog closes before the store opens.
                loadRandomComment();
                dismissIfShowing();
            }
        });

        view.findViewById(R.id.iv_dialog_cansel).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismissIfShowing();
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AnalyticsHelper.onEventValue(activity,"Um_Event_GuideComment_Popup","Um_Key_IsClickSureBtn",dismissReason);
            }
        });
        // Only the two buttons close the dialog: Back and outside taps are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        // Stored so that show can apply it again; dialog is null after dismiss, hence the check.
        canceledOnTouchOutside = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void bindConfig(PraiseCloseConfigBean.InducePraiseConfigBean config) {
        // A null config leaves the layout's own texts and the activity's duration unchanged.
        if (config != null) {
            titleView.setText(config.getTitle());
            contentView.setText(config.getContent());
            tipsView.setText(config.getTips());
            activity.setInducePraiseDuration(config.getDuration());
        }
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void show() {

        if (!dialog.isShowing()) {
            dialog.show();
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int degEcreeWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 80% of the screen width; for example, 1080 px gives 864 px.
        layoutParams.width = (int) (degEcreeWidth * 0.8);
        // This reapplies the value last given to setCanceledOnTouchOutside on every show.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
        Window window = dialog.getWindow();
        // setLayout then makes the window fill the screen in both directions, and
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen's decor areas.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public interface GuideListener {
        void onPraise();

        void onSkip();
    }


    /**
     * Null or empty content skips the clipboard and only opens the app store. Otherwise the text
     * goes to the clipboard under an empty label, a toast confirms it, and then the store opens.
     */
    public final void copyContent(String content) {
        if (TextUtils.isEmpty(content)) {
            AppHelper.openAppStore(activity);
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", content);
        clipboard.setPrimaryClip(clip);
        activity.showToast("复制好评成功");
        AppHelper.openAppStore(activity);
    }
}
