/*
 * Builds a two-button leave-confirmation dialog on top of an Activity. The constructor inflates
 * the layout, sets the title, button labels and click handling, and creates the AlertDialog once,
 * so every setter works on that single instance. Callers set the content, may adjust cancel
 * behaviour, then call show, which sizes the window to 80% of screen width and re-applies the
 * touch-outside flag. The "还是离开" button dismisses the dialog and finishes the host Activity;
 * "再考虑下" only dismisses.
 */
package dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import listener.ViewClickListener;

/**
 * 购买提示
 */
public class BuyHintDialog {

    public AlertDialog dialog;
    public Activity activity;
    public TextView  titleView,contentView;
    /**
     * Starts true, but initView switches it to false, so a fresh dialog ignores outside touches
     * until setCanceledOnTouchOutside(true) is called.
     */
    public  boolean canceledOnTouchOutside=true;

    public BuyHintDialog(Activity activity) {
        this.activity=activity;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_hit, null);
        titleView=dialogView.findViewById(R.id.tv_title);
        titleView.setText("温馨提示");
        contentView=dialogView.findViewById(R.id.tv_content);
        titleView.setTextColor(activity.getResources().getColor(R.color.blue));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        TextView tv_cansel=dialogView.findViewById(R.id.tv_btn_cansel);
        TextView tv_agree=dialogView.findViewById(R.id.tv_btn_agree);
        // The layout's subtitle view is hidden for this dialog.
        dialogView.findViewById(R.id.tv_title_sub).setVisibility(View.GONE);

        tv_cansel.setText("还是离开");
        tv_agree.setText("再考虑下");

        // 设置点击监听器
        tv_cansel.setOnClickListener(new ViewClickListener() {

            @Override
            public void onClickWithClickCheck(View view) {
                // Dismissing before finish keeps the dialog from outliving the Activity window it
                // is attached to.
                dismiss();
                activity.finish();
            }
        });

        tv_agree.setOnClickListener(new ViewClickListener() {

            @Override
            public void onClickWithClickCheck(View view) {
                dismiss();
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs after create so both the field and the dialog get false.
        setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }
    public void setCanceledOnTouchOutside(boolean isOut) {
        canceledOnTouchOutside=isOut;
        if(dialog!=null)dialog.setCanceledOnTouchOutside(isOut);
    }
    public void setTitle( String title) {
      titleView.setText(title);
    }


    public void setContent( String content) {
        // Turns each literal backslash-n pair in the text into a real line break, so text holding
        // a\nb with a backslash shows as two lines; content must not be null.
        content=content.replace("\\n","\n");
      contentView.setText(content);
    }
    public void show() {
        // The dialog is shown before the window attributes change so the new width applies to the
        // displayed window; on a 1080-pixel-wide screen the width becomes 864.
        dialog.show();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽度

        // 获取对话框的 Window
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // 设置对话框宽度为屏幕宽度的80%
        layoutParams.width = (int) (screenWidth * 0.8);
        // 设置对话框能否通过触摸外部取消
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        window.setAttributes(layoutParams);
    }
    public  void dismiss() {
        dialog.dismiss();
    }

}
