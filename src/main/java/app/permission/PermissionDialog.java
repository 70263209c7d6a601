/*
 * Wraps an AlertDialog that lists PermissionItem rows in a RecyclerView and offers two buttons,
 * reporting the user's choice through OnDialogClickListener. The constructor builds the whole view
 * and dialog at once, so all fields are set before any other method runs. show() then displays the
 * dialog and sizes it to 80% of the screen width. Both buttons dismiss the dialog before calling
 * the listener. The click handlers read the listener field only when clicked, so a listener set
 * after construction is still used.
 */
package app.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DebouncedClickListener;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionAdapter;

import java.util.List;

public class PermissionDialog {
    public Context context;
    /**
     * Stored so that show() can apply it again each time; it defaults to letting an outside tap
     * close the dialog.
     */
    public boolean canceledOnTouchOutside = true;
    public AlertDialog dialog;
    public RecyclerView recyclerView;
    public TextView leftButton;
    public TextView rightButton;
    public PermissionAdapter adapter;
    /**
     * The list given to the constructor. setItems sends a new list to the adapter but does not
     * replace this field, so getItems keeps returning the original list.
     */
    public List<PermissionItem> items;
    public OnDialogClickListener listener;

    public PermissionDialog(Context context, List<PermissionItem> items) {
        this.context = context;
        this.items = items;
        initView(); // 初始化视图
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public List<PermissionItem> getItems() {
        return items;
    }

    public final void initView() {
        // 使用 AlertDialog.Builder 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent, so the layout root's own layout params are not applied;
        // show() sets the window width instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_apply_hint, null);

        // 初始化视图
        recyclerView = view.findViewById(R.id.recycler_view);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        adapter = new PermissionAdapter(items); // 创建适配器实例

        // 配置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context)); // 使用线性布局
        recyclerView.setAdapter(adapter); // 设置适配器

        // 设置右按钮点击事件
        rightButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog is already closed when the listener runs, so the callback works with
                // this dialog no longer showing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(); // 点击右按钮触发确认事件
                }
            }
        });

        // 设置左按钮点击事件
        leftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(); // 点击左按钮触发取消事件
                }
            }
        });

        // 设置 AlertDialog 的视图
        builder.setView(view);
        dialog = builder.create(); // 创建对话框
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置背景为透明
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable); // 设置是否可以通过按下返回键或点击外部区域取消
        }
    }

    /**
     * Applied now if the dialog exists, and also kept in the field so that later show() calls
     * reuse it.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside); // 设置点击外部区域是否取消对话框
        }
    }

    public void setItems(List<PermissionItem> items) {
        // 如果适配器存在，则设置新的权限项列表并刷新
        if (adapter != null) {
            adapter.setList(items);
        }
    }

    public void show() {
        dialog.show(); // 显示对话框

        // 设置宽度
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The width is set after dialog.show(), once the window holds its content. Example: a
        // 1080-pixel-wide screen gives an 864-pixel-wide dialog.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.8); // 调整为屏幕宽度的一定比例
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside); // 设置点击外部区域是否取消对话框
        dialog.getWindow().setAttributes(params);
    }

    /**
     * showDialog and dismissDialog simply call show and dismiss.
     */
    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
