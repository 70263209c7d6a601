/*
 * Builds a bottom-anchored help sheet on BasePopupWindow; its layout is inflated and given its
 * close handler inside onCreateContentView, which the constructor calls.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.R;

import razerdp.basepopup.BasePopupWindow;

import app.common.DebouncedClickListener;

/**
 * Bottom help sheet with a translucent color set through setBackgroundColor. The only interaction
 * is the close button, which runs dismiss().
 */
public class SfxHelpPop extends BasePopupWindow {
    private View contentView;

    public SfxHelpPop(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.BOTTOM);
        setBackgroundColor(getContext().getColor(R.color.translucent));
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.pop_sfx_help);

        // Must run after contentView is assigned, because bindCloseListener looks up iv_close in
        // it.
        bindCloseListener();
        return contentView;
    }

    public final void bindCloseListener() {
        // Searches contentView directly rather than the popup, since setContentView has not yet
        // received this view when this runs.
        View closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

    }
}
