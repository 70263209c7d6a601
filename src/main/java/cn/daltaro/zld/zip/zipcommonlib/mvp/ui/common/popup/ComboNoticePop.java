/*
 * Shows a notice popup with a title, a body text and one button that dismisses it. The constructor
 * inflates the layout and binds the views, so setTitleAndContent can be called as soon as the
 * popup exists.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.common.DebouncedClickListener;

import razerdp.basepopup.BasePopupWindow;

public class ComboNoticePop extends BasePopupWindow {

    public TextView titleView;
    public TextView contentView;

    public ComboNoticePop(Context context) {
        super(context);
        // The layout is attached before initViews runs, so the view lookups have inflated views to
        // find.
        setContentView(onCreateContentView());

        initViews();

    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        findViewById(R.id.tv_ok).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ComboNoticePop.this.dismiss();
            }
        });
    }

    /**
     * The null checks make this call quietly do nothing for any view whose id was not found in the
     * layout.
     */
    public void setTitleAndContent(String title, String content){
        if (titleView != null)
            titleView.setText(title);
        if (contentView != null)
            contentView.setText(content);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_combo_notice);
    }

}
