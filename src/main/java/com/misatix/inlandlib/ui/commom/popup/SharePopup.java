/*
 * Shows a share sheet that slides up from the bottom and turns each tap on one of five targets
 * into one OnShareClickListener callback. Both constructors inflate the layout, look up the
 * buttons in shareView and wire identical handlers. They differ only in where the Context used for
 * install checks and toasts comes from. The WeChat and Moments buttons need the WeChat package,
 * and the QQ and QZone buttons need the QQ or the TIM package. The more button needs no package,
 * and only cancel dismisses the sheet.
 */
package com.misatix.inlandlib.ui.commom.popup;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misatix.inlandlib.R;

import app.util3.AppInfoUtils;

import listener.ViewClickListener;

import app.common.SlideAnimations;

import razerdp.basepopup.BasePopupWindow;

/**
 * Share target picker. Each button calls one OnShareClickListener method, and the WeChat and QQ
 * targets first check that their app is installed.
 */
public class SharePopup extends BasePopupWindow {

    /**
     * Filled by whichever constructor runs. moreButton is also the view that setOtherVisible()
     * shows or hides.
     */
    public LinearLayout wechatButton, circleButton, qqButton, zoomButton, moreButton;
    public TextView cancelText;
    /**
     * Null until setOnShareClickListener() runs. Every handler checks it, so a tap with no
     * listener only shows the missing-app toast or does nothing.
     */
    public OnShareClickListener shareListener;
    /**
     * Assigned only in onCreateContentView(). It has no initializer on purpose: if it runs inside
     * super(...), an initializer would run afterwards and wipe the view the constructors read.
     */
    public View shareView;

    /**
     * Install checks and toasts in this constructor use the context parameter, which each handler
     * captures.
     */
    public SharePopup(Context context) {
        super(context);
        setContentView(onCreateContentView());

        // These lookups need onCreateContentView() to have run first. Otherwise shareView is still
        // null and findViewById throws NullPointerException.
        wechatButton = shareView.findViewById(R.id.ll_wetchat);
        circleButton = shareView.findViewById(R.id.ll_circle);
        qqButton = shareView.findViewById(R.id.ll_qq);
        zoomButton = shareView.findViewById(R.id.ll_zoom);
        moreButton = shareView.findViewById(R.id.ll_more);

        cancelText = shareView.findViewById(R.id.tv_cancel);

        //取消
        cancelText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });

        //微信
        wechatButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Unlike cancel, the share buttons never call dismiss(). The popup stays as it is
                // after a share click or a missing-app toast.
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null != shareListener) {
                    shareListener.onWeChatClick();
                }
            }
        });

        //朋友圈
        circleButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != shareListener) {
                    shareListener.onMomentsClick();
                }
            }
        });

        //qq
        qqButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The check fails only when neither package is installed. If either one is
                // present, the tap goes on to onQQClick().
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mobileqq") && !AppInfoUtils.isAppInstalled(context, "com.tencent.tim")) {
                    Toast.makeText(context, "你未安装QQ或者TIM，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != shareListener) {
                    shareListener.onQQClick();
                }
            }
        });

        //空间
        zoomButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mobileqq") && !AppInfoUtils.isAppInstalled(context, "com.tencent.tim")) {
                    Toast.makeText(context, "你未安装QQ或者TIM，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != shareListener) {
                    shareListener.onQZoneClick();
                }
            }
        });

        //更多
        moreButton.setOnClickListener(new ViewClickListener() {
            // The more button makes no install check and calls onOtherClick() directly.
            @Override
            public void onViewClick(View view) {
                if (null != shareListener) {
                    shareListener.onOtherClick();
                }
            }
        });
    }

    /**
     * GONE takes the more button out of the layout instead of leaving a blank slot. The button
     * exists once either constructor has returned.
     */
    public void setOtherVisible(boolean visible) {
        if (visible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates popup_share and keeps its root in shareView. Both constructors call this and then
     * read their buttons from shareView, so the layout ids and the lookups must match.
     */
    public View onCreateContentView() {
        shareView = createPopupById(R.layout.popup_share);
        return shareView;
    }

    /**
     * Both animators slide shareView, the root stored by onCreateContentView().
     */
    @Override
    public Animator onCreateDismissAnimator() {
        return SlideAnimations.slideOutToBottom(shareView);
    }

    @Override
    public Animator onCreateShowAnimator() {
        return SlideAnimations.slideInFromBottom(shareView);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        shareListener = listener;
    }

    /**
     * Builds the same sheet as the Context constructor, but passes the Dialog to the base class.
     * It takes the Context for install checks and toasts from dialog.getContext().
     */
    public SharePopup(Dialog dialog) {
        super(dialog);
        setContentView(onCreateContentView());
        // A local variable captured by the handlers below. The class keeps no Context field.
        Context context = dialog.getContext();

        // Repeats the lookups and handlers of the Context constructor line for line. The two
        // sheets behave the same only while both copies are edited together.
        wechatButton = shareView.findViewById(R.id.ll_wetchat);
        circleButton = shareView.findViewById(R.id.ll_circle);
        qqButton = shareView.findViewById(R.id.ll_qq);
        zoomButton = shareView.findViewById(R.id.ll_zoom);
        moreButton = shareView.findViewById(R.id.ll_more);

        cancelText = shareView.findViewById(R.id.tv_cancel);

        //取消
        cancelText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });

        //微信
        wechatButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null != shareListener) {
                    shareListener.onWeChatClick();
                }
            }
        });

        //朋友圈
        circleButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != shareListener) {
                    shareListener.onMomentsClick();
                }
            }
        });

        //qq
        qqButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mobileqq") && !AppInfoUtils.isAppInstalled(context, "com.tencent.tim")) {
                    Toast.makeText(context, "你未安装QQ或者TIM，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != shareListener) {
                    shareListener.onQQClick();
                }
            }
        });

        //空间
        zoomButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!AppInfoUtils.isAppInstalled(context, "com.tencent.mobileqq") && !AppInfoUtils.isAppInstalled(context, "com.tencent.tim")) {
                    Toast.makeText(context, "你未安装QQ或者TIM，暂无法分享。", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != shareListener) {
                    shareListener.onQZoneClick();
                }
            }
        });

        //更多
        moreButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (null != shareListener) {
                    shareListener.onOtherClick();
                }
            }
        });
    }

    /**
     * Each method answers one button: onWeChatClick and onMomentsClick after the WeChat check,
     * onQQClick and onQZoneClick after the QQ or TIM check, and onOtherClick with no check.
     */
    public interface OnShareClickListener {
        void onOtherClick();

        void onQQClick();

        void onQZoneClick();

        void onWeChatClick();

        void onMomentsClick();
    }
}
