/*
 * A popup at the top of the screen holding a white, padded, vertical list of PermissionItem rows
 * bound by PermissionAdapter. The list is built in code in the constructor, and setPermissionItems
 * replaces its rows through the adapter. show, showPop and showPopup all just call
 * showPopupWindow. A tap outside the popup does not dismiss it.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.permission;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.permission.PermissionItem;
import razerdp.basepopup.BasePopupWindow;

/**
 * Shown at the top of the screen while the system asks for a permission: which permissions are
 * asked for and what the app needs them for.
 */
public class PermissionApplyHintPop extends BasePopupWindow {

    public PermissionAdapter adapter;

    public PermissionApplyHintPop(Context context, List<PermissionItem> items) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        // 12 dp converted to pixels, e.g. 36 px at density 3, used on all four sides.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PermissionAdapter(items);
        list.setAdapter(adapter);
        setContentView(list);
        setPopupGravity(Gravity.TOP);
        setOutSideDismiss(false);
        setBackground(0);
    }

    public void setPermissionItems(List<PermissionItem> items) {
        adapter.setList(items);
    }

    public void show() {
        showPopupWindow();
    }

    public void showPop() {
        showPopupWindow();
    }

    public void showPopup() {
        showPopupWindow();
    }
}
