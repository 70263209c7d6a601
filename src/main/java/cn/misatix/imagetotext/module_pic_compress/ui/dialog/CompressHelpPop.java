/*
 * Bottom-anchored help popup built from pop_compress_help. It closes on a tap outside it or on its
 * iv_close button. The constructor calls onCreateContentView, which inflates the layout into
 * rootView and attaches the close handler right away, before the view is handed to setContentView.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.misatix.imagetotext.module_pic_compress.R;

import razerdp.basepopup.BasePopupWindow;

public class CompressHelpPop extends BasePopupWindow {

    public View rootView;

    public CompressHelpPop(Context context) {
        super(context);
        // The content view comes from this class's own onCreateContentView call, so rootView is
        // set by the time the constructor returns.
        setContentView(onCreateContentView());

        setPopupGravity(Gravity.BOTTOM); // 底部显示

        setOutSideDismiss(true);
    }

    /**
     * Needs rootView, so it may only run after onCreateContentView has inflated the layout.
     */
    public final void bindCloseListener() {
        View closeBtn = rootView.findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // basepopup中隐藏弹窗的方法
            }
        });
    }

    public View onCreateContentView() {
        rootView = createPopupById(R.layout.pop_compress_help);
        // 绑定关闭按钮
        bindCloseListener();
        return rootView;
    }
}
