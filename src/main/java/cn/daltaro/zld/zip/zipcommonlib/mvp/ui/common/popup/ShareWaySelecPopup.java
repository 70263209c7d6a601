/*
 * Bottom-sliding popup that asks whether to share as images or as an archive and reports the
 * choice through ShareWayListener. The constructor inflates popup_share_way, finds the title, both
 * choice rows, cancel and two info texts, and attaches debounced click handlers. Each choice row
 * closes the popup before calling its listener method, while cancel only closes it. After
 * construction, setJpgShareVisible and setPicInfo adjust which rows and texts show.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.common.SlideAnimations;

import app.common.DebouncedClickListener;

import razerdp.basepopup.BasePopupWindow;

public class ShareWaySelecPopup extends BasePopupWindow {
    public View contentView;
    public TextView titleText;
    public LinearLayout jpgShareLayout;
    public LinearLayout zipShareLayout;
    public TextView cancelText;
    public ShareWayListener listener;
    public TextView picNumText;
    public TextView picShareHitText;


    public ShareWaySelecPopup(Context context){
        super(context);
        setContentView(onCreateContentView());
        titleText = findViewById(R.id.tv_title);
        jpgShareLayout = findViewById(R.id.ll_container_jpgshare);
        zipShareLayout = findViewById(R.id.ll_container_zipshare);
        cancelText = findViewById(R.id.tv_cancel);
        picNumText = findViewById(R.id.tv_pic_num);
        picShareHitText = findViewById(R.id.tv_pic_share_hit);
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        jpgShareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // dismiss() runs on every tap, even when no listener is registered.
                dismiss();
                if (null != listener) {
                    listener.onJpgShareClick();
                }
            }
        });
        zipShareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onZipShareClick();
                }
            }
        });

    }

    /**
     * 是否显示jpg分享
     * @param visible
     */
    public void setJpgShareVisible(boolean visible) {
        // The null check skips the call when the row was not found in the layout.
        if (jpgShareLayout != null) {
            jpgShareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each flag both shows its view and sets its text. A false flag hides the view with GONE and
     * leaves the matching string unused: setPicInfo(true, false, "3", hit) shows "3" and hides the
     * hint.
     */
    public void setPicInfo(boolean isShowInfo, boolean isShowHit, String num, String hit){
        if (isShowInfo) {
            picNumText.setVisibility(View.VISIBLE);
            picNumText.setText(num);
        } else {
            picNumText.setVisibility(View.GONE);
        }
        if (isShowHit) {
            picShareHitText.setVisibility(View.VISIBLE);
            picShareHitText.setText(hit);
        } else {
            picShareHitText.setVisibility(View.GONE);
        }
    }

    public View onCreateContentView() {
        // The constructor's findViewById lookups use ids from this layout, so they must all exist
        // in popup_share_way.
        contentView = createPopupById(R.layout.popup_share_way);
        return contentView;
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return SlideAnimations.slideOutToBottom(contentView);
    }

    @Override
    public Animator onCreateShowAnimator() {
        // Mirrors the dismiss animator: on show, contentView slides in from the bottom.
        return SlideAnimations.slideInFromBottom(contentView);
    }

    /**
     * Replaces any earlier listener. The handlers read it at tap time, so it can be set after
     * construction.
     */
    public void setOnShareWaySelecClickListener(ShareWayListener listener){
        this.listener=listener;
    }

    public interface ShareWayListener {
        void onJpgShareClick();

        void onZipShareClick();
    }
}
