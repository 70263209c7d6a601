/*
 * Shows a dialog that asks the user whether to leave. The left button closes the dialog and
 * finishes the host Activity; the right one only closes the dialog. The constructor inflates and
 * configures everything once, so setTitle, setContent and the cancel setters work before or after
 * show. The outside-touch flag is kept in a field and applied again on every show. The window
 * width is set to 80% of the screen after the dialog is shown.
 */
package app.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.daltaro.zld.zip.zipcommonlib.R;

/**
 * 购买提示弹窗封装类
 * 用于显示自定义样式的提示对话框，包含还是离开和再考虑下两个按钮选项
 */
public class BuyHintDialog {

    /**
     * 弹窗实例
     */
    private AlertDialog dialog;

    /**
     * 上下文Activity
     */
    private Activity activity;
    
    /**
     * 标题文本视图
     */
    private TextView titleText;
    
    /**
     * 内容文本视图
     */
    private TextView contentText;
    
    /**
     * 点击外部区域是否可以取消弹窗
     */
    private boolean canceledOnTouchOutside = true;
    
    /**
     * 构造函数
     * 
     * @param activity 传入Activity上下文
     */
    public BuyHintDialog(Activity activity) {
        // The Activity is stored before initDialog runs, because inflation, the title colour and
        // the leave button's finish call all use it.
        this.activity = activity;
        initDialog();
    }

    /**
     * 初始化弹窗布局和样式
     */
    private void initDialog() {
        // 创建AlertDialog构建器
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        // 加载布局
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_hit, null);
        
        // 初始化标题
        titleText = view.findViewById(R.id.tv_title);
        // This is only the default title; setTitle can replace it at any time after construction.
        titleText.setText("温馨提示");
        contentText = view.findViewById(R.id.tv_content);
        // 设置标题颜色和字体大小
        titleText.setTextColor(activity.getResources().getColor(R.color.blue));
        // The size is in dp, so the title scales with screen density but not with the user's
        // font-size setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        
        // 初始化按钮和设置文本
        TextView tvBtnCansel = view.findViewById(R.id.tv_btn_cansel);
        TextView tvBtnAgree = view.findViewById(R.id.tv_btn_agree);
        TextView tvTitleSUb = view.findViewById(R.id.tv_title_sub);
        // The layout's sub-title view is hidden because this dialog shows only a title and a
        // content text.
        tvTitleSUb.setVisibility(View.GONE);

        // 设置按钮文本
        tvBtnCansel.setText("还是离开");
        tvBtnAgree.setText("再考虑下");
        
        // 设置按钮点击事件
        tvBtnCansel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
                // Dismissing first closes the dialog window while its Activity is still alive;
                // only then is the Activity finished.
                activity.finish();
            }
        });
        
        tvBtnAgree.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        
        // 为构建器设置视图
        builder.setView(view);
        
        // 创建弹窗实例
        dialog = builder.create();
        
        // 设置背景为透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 设置点击外部是否可以取消
        setCanceledOnTouchOutside(false);
    }
    
    /**
     * 设置弹窗是否可以通过点击返回键取消
     * 
     * @param cancelable true-可以取消，false-不可取消
     */
    public void setCancelable(boolean cancelable){
        // The value goes straight to the AlertDialog, which exists from the constructor on, so
        // this can be called before show.
        dialog.setCancelable(cancelable);
    }
    
    /**
     * 显示弹窗
     * 显示弹窗并设置弹窗宽度
     */
    public void show(){
        dialog.show();
        
        // 设置弹窗宽度为屏幕宽度的80%
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // For example, a 1080 px wide screen gives 864 px; the cast drops any fraction.
        layoutParams.width = (int) (width * 0.8);
        
        // 设置点击外部是否可以取消
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        
        // The attributes are written back after show so that the new width reaches the dialog's
        // window.
        dialog.getWindow().setAttributes(layoutParams);
    }
    
    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // Both buttons call this; only the leave button also finishes the Activity.
        dialog.dismiss();
    }
    
    /**
     * 设置弹窗内容
     * 
     * @param content 要显示的内容
     */
    public void setContent(String content) {
        // Turns the two-character sequence backslash plus n into a real line break, so text such
        // as "a\\nb" shows on two lines; content must not be null.
        content = content.replace("\\n","\n");
        contentText.setText(content);
    }
    
    /**
     * 设置弹窗标题
     * 
     * @param title 要显示的标题
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }
    
    /**
     * 设置点击外部是否可以取消弹窗
     * 
     * @param canceledOnTouchOutside true-可以取消，false-不可取消
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            // The value is also kept in the field and applied again in show, so a change made
            // before the first show still takes effect.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }
}
