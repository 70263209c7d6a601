/*
 * Bottom-sliding share sheet that passes taps on five share entries to a ShareClickListener. The
 * constructor inflates popup_share through onCreateContentView(), which stores the root in
 * contentView, then looks up each entry and attaches debounced click handlers. The WeChat and
 * moments entries first check for the WeChat package, and the QQ and zoom entries check for the QQ
 * or TIM package. When the check fails, the handler shows a toast and returns before reaching the
 * listener. The show and dismiss animators both slide contentView from and to the bottom.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.common.DebouncedClickListener;
import app.common.SlideAnimations;
import app.util3.AppInfoUtils;
import app.util3.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public  class SharePopup  extends BasePopupWindow {
    public LinearLayout wechatLayout;
    public LinearLayout circleLayout;
    public LinearLayout qqLayout;
    public LinearLayout zoomLayout;
    public LinearLayout moreLayout;
    public TextView cancelText;
    public View contentView;
    public ShareClickListener shareListener;

    public SharePopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        // These lookups read contentView, which only onCreateContentView() assigns. If it has not
        // run yet, they throw NullPointerException.
        wechatLayout = contentView.findViewById(R.id.ll_wetchat);
        circleLayout = contentView.findViewById(R.id.ll_circle);
        qqLayout = contentView.findViewById(R.id.ll_qq);
        zoomLayout = contentView.findViewById(R.id.ll_zoom);
        moreLayout = contentView.findViewById(R.id.ll_more);
        cancelText = contentView.findViewById(R.id.tv_cancel);
        // Only cancel calls dismiss(). The share entries in this class never call it.
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        wechatLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When isAppInstalled reports the WeChat package as absent, the toast is shown and
                // the callback is skipped, so the listener only runs with WeChat present.
                if ( !AppInfoUtils.isAppInstalled(
                        context,"com.tencent.mm")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstal_wechat));
                    return;
                }
                if (null != shareListener) {
                    shareListener.onWechatClick();
                }
            }
        });
        circleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Uses the same WeChat package check and message as the entry above, so both
                // entries fail or pass together.
                if (!AppInfoUtils.isAppInstalled(context,"com.tencent.mm")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstal_wechat));
                    return;
                }
                if (null != shareListener) {
                    shareListener.onCircleClick();
                }
            }
        });
        qqLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // The && means the toast appears only when neither package is installed, so either
                // QQ or TIM alone is enough to reach onQqClick().
                if (!AppInfoUtils.isAppInstalled(context,"com.tencent.mobileqq")
                        && !AppInfoUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstall_qq));
                    return;
                }
                if (null != shareListener) {
                    shareListener.onQqClick();
                }
            }
        });
        zoomLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Uses the same either-package rule as the QQ entry, so onZoomClick() also runs
                // with only TIM installed.
                if (!AppInfoUtils.isAppInstalled(context,"com.tencent.mobileqq")
                        && !AppInfoUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstall_qq));
                    return;
                }
                if (null != shareListener) {
                    shareListener.onZoomClick();
                }
            }
        });
        moreLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This entry has no install check and reaches the listener on every tap once one
                // is set.
                if (null != shareListener) {
                    shareListener.onMoreClick();
                }
            }
        });
    }

    /**
     * 是否显示更多
     * @param visible
     */
    public void setMoreVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden entry also gives up its space in the layout.
        if (visible) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Inflates popup_share and keeps the root in contentView, which the view lookups and both
     * animators read afterwards.
     */
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_share);
        return contentView;
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return SlideAnimations.slideOutToBottom(contentView);
    }


    @Override
    public Animator onCreateShowAnimator() {
        // Mirrors the dismiss animator: on show, contentView slides in from the bottom edge it
        // leaves by on dismiss.
        return SlideAnimations.slideInFromBottom(contentView);
    }

    /**
     * Replaces any earlier listener. With null, taps still run the install checks and toasts but
     * reach no callback.
     */
    public void setOnShareClickListener(ShareClickListener shareListener){
        this.shareListener=shareListener;
    }

    public interface ShareClickListener {
        /**
        *@Description 点击事件
        **/
        void onWechatClick();

        void onCircleClick();

        void onQqClick();

        void onZoomClick();

        void onMoreClick();
    }



}
