package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import helper.DocumentFileHelper;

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
        titleText = k(R.id.tv_title);
        jpgShareLayout = k(R.id.ll_container_jpgshare);
        zipShareLayout = k(R.id.ll_container_zipshare);
        cancelText = k(R.id.tv_cancel);
        picNumText = k(R.id.tv_pic_num);
        picShareHitText = k(R.id.tv_pic_share_hit);
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                g();
            }
        });
        jpgShareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // g() runs on every tap, even when no listener is registered.
                g();
                if (null != listener) {
                    listener.onJpgShareClick();
                }
            }
        });
        zipShareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                g();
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
        // A null layout is ignored rather than thrown on.
        if (jpgShareLayout != null) {
            jpgShareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each line follows its own flag. Text is set only when the line is shown, so a hidden line
     * keeps whatever text it had, and a null num or hit is not applied while hidden.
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

    @Override
    public View b0() {
        // The constructor's k(...) lookups use ids from this layout, so they must all exist in
        // popup_share_way.
        contentView = e(R.layout.popup_share_way);
        return contentView;
    }

    @Override
    public Animator e0() {
        return DocumentFileHelper.createShowAnimator(contentView);
    }

    @Override
    public Animator i0() {
        return DocumentFileHelper.createDismissAnimator(contentView);
    }

    public void setOnShareWaySelecClickListener(ShareWayListener listener){
        this.listener=listener;
    }

    public interface ShareWayListener {
        void onJpgShareClick();

        void onZipShareClick();
    }
}
