/*
 * Shows a bottom sheet with two share options, JPG and ZIP, plus a cancel row and optional
 * picture-count and hint texts. The constructor inflates the layout through onCreateContentView,
 * looks up the rows and wires debounced click handlers. Cancel only dismisses, while each share
 * row dismisses and then calls the matching method on the registered listener. setPicInfo can be
 * called after construction to show or hide the two texts, and the show and dismiss animators both
 * animate the inflated root.
 */
package cn.misatix.data.recover.core.mvp.ui.common.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.misatix.data.recover.core.R;

import app.timefilter.PopupAnimations;

import razerdp.basepopup.BasePopupWindow;

import app.common.DebouncedClickListener;

/**
 * Bottom choice sheet for sharing as JPG or ZIP. Callers register OnShareWaySelecClickListener;
 * without one, the two option rows still call dismiss() but report nothing.
 */
public class ShareWaySelecPopup extends BasePopupWindow {

    /**
     * Has no initializer and is assigned in onCreateContentView. Both animators read it, so they
     * depend on onCreateContentView having run first.
     */
    View contentView;

    private TextView titleView;
    private LinearLayout jpgShareContainer;
    private LinearLayout zipShareContainer;
    private TextView cancelView;
    private TextView picNumView;
    private TextView picShareHitView;

    private OnShareWaySelecClickListener clickListener;

    public ShareWaySelecPopup(Context context) {
        super(context);
        // setContentView inflates the layout and stores its root in contentView, so it has to run
        // before the findViewById lookups below, which search that layout.
        setContentView(onCreateContentView());
        titleView = findViewById(R.id.tv_title);
        jpgShareContainer = findViewById(R.id.ll_container_jpgshare);
        zipShareContainer = findViewById(R.id.ll_container_zipshare);
        cancelView = findViewById(R.id.tv_cancel);
        picNumView = findViewById(R.id.tv_pic_num);
        picShareHitView = findViewById(R.id.tv_pic_share_hit);
        // Cancel only dismisses and never calls the listener.
        cancelView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        jpgShareContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // dismiss() runs before the callback, and the ZIP handler keeps the same order.
                dismiss();
                if (clickListener != null) {
                    clickListener.onJpgShareClick();
                }
            }
        });
        zipShareContainer.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onZipShareClick();
                }
            }
        });
    }

    /**
     * Each flag sets one view's visibility on its own, and text is set only when that view is
     * shown, so with a false flag its string is ignored and may be null. Example: setPicInfo(true,
     * false, count, null) shows count and hides the hint row.
     */
    public void setPicInfo(boolean showNum, boolean showShareHit, String picNum, String picShareHit) {
        if (showNum) {
            picNumView.setVisibility(View.VISIBLE);
            picNumView.setText(picNum);
        } else {
            picNumView.setVisibility(View.GONE);
        }
        if (showShareHit) {
            picShareHitView.setVisibility(View.VISIBLE);
            picShareHitView.setText(picShareHit);
        } else {
            picShareHitView.setVisibility(View.GONE);
        }
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_share_way);
        return contentView;
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimations.createSlideDown(contentView);
    }

    @Override
    public Animator onCreateShowAnimator() {
        return PopupAnimations.createSlideUpFade(contentView);
    }

    public interface OnShareWaySelecClickListener {
        void onJpgShareClick();

        void onZipShareClick();
    }

    /**
     * Replaces any earlier listener; passing null leaves the share rows only dismissing.
     */
    public void setOnShareWaySelecClickListener(OnShareWaySelecClickListener _onShareWaySelecClickListener) {
        this.clickListener = _onShareWaySelecClickListener;
    }
}
