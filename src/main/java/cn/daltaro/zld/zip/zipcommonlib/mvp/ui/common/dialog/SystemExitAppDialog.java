/*
 * Shows an exit-confirmation dialog whose layout has a container that can host a view handed in by
 * the caller. The caller stores the view and listener through setContentView, setListener or
 * setListenerAndContentView. When setupView runs, it hides the container and moves the view into
 * it only if AppConfig reports not check mode, not VIP and ads not closed; a one-shot pre-draw
 * pass then caps the view's size. Confirm dismisses and then notifies the listener, cancel only
 * notifies it, and clearContentView empties the container and drops the stored view.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.BaseDialogFragment;

import app.config.AppConfig;

/**
 * 系统退出弹窗（可嵌入广告View）
 */
public class SystemExitAppDialog extends BaseDialogFragment {

    /**
     * View to embed; it may be set before the dialog's view exists, in which case setupView
     * attaches it later.
     */
    public View contentView;
    public ExitConfirmListener listener;
    public LinearLayout adContainer; // 广告容器

    public interface ExitConfirmListener {
        void onConfirm(); // 确认退出
        void cancel(); // 取消退出
    }


    @Override
    public void setupView(@NonNull View view) {
        // The container starts hidden and stays hidden unless all three AppConfig checks below
        // allow embedding.
        adContainer = view.findViewById(R.id.ll_channel_ad);
        adContainer.setVisibility(View.GONE);
        // 取消按钮
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            // Cancel does not dismiss; closing the dialog is left to the listener.
            if (listener != null) listener.cancel();
        });

        // 确认按钮
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
            // Dismisses before notifying, so the listener runs with the dialog already closing.
            dismiss();
            if (listener != null) listener.onConfirm();
        });

        if (null != contentView && null != adContainer) {
            if (!AppConfig.isCheckMode() && !AppConfig.isVip() && !AppConfig.isCloseAd()) {
                // 监听 View 渲染完成事件
                contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first so the sizing runs only once, on the first pre-draw
                        // after the view is attached.
                        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // 此时 View 已经完成了所有测量和布局
                        if (contentView.getHeight() > 0) { // 确保 View 渲染了
                            // 获取 View 的高度
                            if (null != getContext()) {
                                int heightInPx = contentView.getHeight();

                                // 转换为 dp
                                if (toDpForDialog(getContext(), heightInPx) > 420) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemExitAppDialog.this.dpToPx(getContext(), 310), SystemExitAppDialog.this.dpToPx(getContext(), 420));
                                    layoutParams.topMargin = SystemExitAppDialog.this.dpToPx(getContext(), 10);
                                    contentView.setLayoutParams(layoutParams);
                                } else {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemExitAppDialog.this.dpToPx(getContext(), 310), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.topMargin = SystemExitAppDialog.this.dpToPx(getContext(), 10);
                                    contentView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                        // Returning true lets this frame draw; the new layout params take effect
                        // on the next layout pass.
                        return true;
                    }
                });
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                // 清理 contentView 之前的父 View
                ViewGroup parent = (ViewGroup) contentView.getParent();
                if (parent != null) {
                    parent.removeView(contentView);
                }
                adContainer.addView(contentView);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_app;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Rounds to the nearest pixel for non-negative values by adding 0.5 before truncating: 310 dp
     * at density 2.75 is 852.5 + 0.5, giving 853 px.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Inverse of dpToPx, using the same add-half-then-truncate rounding.
     */
    public final int toDpForDialog(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public boolean isContentViewNull() {
        // 检查contentView是否为null
        return contentView == null;
    }

    /**
     * Clears only once the dialog's view has been set up; before that adContainer is null and the
     * stored view is kept.
     */
    public void clearContentView() {
        // 清空广告容器并释放内容view
        if (null != adContainer) {
            adContainer.setVisibility(View.GONE);
            adContainer.removeAllViews();
            contentView = null;
        }
    }

    /**
     * 设置内容view
     *
     * @param contentView 内容view
     */
    public void setContentView(View contentView) {
        // Attaches at once only if the dialog view already exists and AppConfig allows it;
        // otherwise the view is just stored for setupView. This path registers no pre-draw size
        // cap.
        this.contentView = contentView;
        if (null != this.contentView && null != adContainer) {
            if (!AppConfig.isCheckMode() && !AppConfig.isVip() && !AppConfig.isCloseAd()) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                // 清理 contentView 之前的父 View
                ViewGroup parent = (ViewGroup) this.contentView.getParent();
                if (parent != null) {
                    parent.removeView(this.contentView);
                }
                adContainer.addView(this.contentView);
            }
        }
    }

    @Override
    public void show(@NonNull @io.reactivex.annotations.NonNull FragmentManager manager, @Nullable @io.reactivex.annotations.Nullable String tag) {
        super.show(manager, tag);
    }

    public void setListener(ExitConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores both values; the view is placed into the container when setupView runs, so this
     * must be called before the dialog view is set up.
     */
    public void setListenerAndContentView(ExitConfirmListener listener, View contentView) {
        this.contentView = contentView;
        this.listener = listener;
    }

    public interface ExitAppListener {
        void onConfirm(); // 确认退出

        void onCancel(); // 取消退出
    }

}
