/*
 * Bottom popup offering category and location entries, each with its own TargetCategoryListener
 * method. The constructor inflates popup_target_categoty through onCreateContentView(), sets
 * bottom gravity, finds every entry and gives each a debounced click handler. Each handler logs
 * its own MobclickAgent event name before its callback, while cancel only closes. Show and dismiss
 * use vertical translate animations.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.umeng.analytics.MobclickAgent;

import app.common.DebouncedClickListener;
import app.common.SlideAnimations;

import razerdp.basepopup.BasePopupWindow;

/**
 * Category picker. Every entry runs the same sequence: dismiss(), then an analytics event, then
 * the listener.
 */
public class TargetCategoryPopup extends BasePopupWindow {

    public TextView cancelText;
    public View contentView;
    public LinearLayout picLayout;
    public LinearLayout videoLayout;
    public LinearLayout audioLayout;
    public LinearLayout documentLayout;
    public TargetCategoryListener listener;
    public LinearLayout sdCardLayout;
    public LinearLayout wechatLayout;
    public LinearLayout qqLayout;
    public LinearLayout baiduPanLayout;

    public TargetCategoryPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        // Bottom gravity matches the vertical slide animations, which move the content up into
        // place from below.
        setPopupGravity(Gravity.BOTTOM);
        // Every id must exist in popup_target_categoty. If a lookup returns null, the
        // setOnClickListener call below throws NullPointerException.
        cancelText = findViewById(R.id.tv_nav_cansel);
        picLayout =  findViewById(R.id.ll_container_pic);
        videoLayout =  findViewById(R.id.ll_container_video);
        audioLayout =  findViewById(R.id.ll_container_aduio);
        documentLayout =  findViewById(R.id.ll_container_document);
        sdCardLayout = findViewById(R.id.ll_container_sdcard);
        wechatLayout = findViewById(R.id.ll_container_wx);
        qqLayout = findViewById(R.id.ll_container_qq);

        baiduPanLayout = findViewById(R.id.ll_container_baidupan);
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Cancel only closes the popup: it logs no event and calls no listener method.
                dismiss();
            }
        });
        picLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // dismiss() comes first, so it and the event below still happen when no listener is
                // set or when the listener throws.
                dismiss();
                // Each entry logs a different event name, such as zip_form_sd for the SD card
                // entry, so each entry is counted under its own name. A new entry needs its own
                // name too.
                MobclickAgent.onEvent(context,"zip_form_pic");
                if (null != listener) {
                    listener.onPicClick();
                }
            }
        });
        videoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                MobclickAgent.onEvent(context,"zip_form_video");
                if (null != listener) {
                    listener.onVideoClick();
                }
            }
        });
        audioLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                MobclickAgent.onEvent(context,"zip_form_audio");
                if (null != listener) {
                    listener.onAudioClick();
                }
            }
        });
        documentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                MobclickAgent.onEvent(context,"zip_form_doc");
                if (null != listener) {
                    listener.onDocClick();
                }
            }
        });
        sdCardLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                MobclickAgent.onEvent(context,"zip_form_sd");
                if (null != listener) {
                    listener.onSdCardClick();
                }
            }
        });
        wechatLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                MobclickAgent.onEvent(context,"zip_form_wx");
                if (null != listener) {
                    listener.onWechatTargetClick();
                }
            }
        });
        qqLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                MobclickAgent.onEvent(context,"zip_form_qq");
                if (null != listener) {
                    listener.onQqTargetClick();
                }
            }
        });
        baiduPanLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                MobclickAgent.onEvent(context,"zip_form_baidupan");
                if (null != listener) {
                    listener.onBaiduPanClick();
                }
            }
        });

    }

    public View onCreateContentView() {
        // Inflates popup_target_categoty and keeps the root in contentView. The constructor passes
        // the result to setContentView before any lookup runs.
        contentView = createPopupById(R.layout.popup_target_categoty);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // The dismiss and show animations use mirrored Y ranges, 0 to 1 and 1 to 0, so one plays
        // the other in reverse. Change them together.
        return SlideAnimations.createTranslateYAnimation(0f, 1f);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return SlideAnimations.createTranslateYAnimation(1f, 0f);
    }

    /**
     * Replaces any earlier listener. With null, taps still run dismiss() and log analytics but
     * reach no callback.
     */
    public void setListener(TargetCategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Each tapped entry calls exactly one of these methods, on the click thread, after dismiss()
     * and its analytics event.
     */
    public interface TargetCategoryListener {
        void onPicClick();

        void onVideoClick();

        void onAudioClick();

        void onDocClick();
        void onCategorySelected(String category);

        void onSdCardClick();

        void onWechatTargetClick();

        void onQqTargetClick();

        void onBaiduPanClick();

    }

}
