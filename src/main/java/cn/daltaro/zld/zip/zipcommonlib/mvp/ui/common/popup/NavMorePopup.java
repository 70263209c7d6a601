/*
 * Builds a dropdown menu popup with three rows (edit, new folder, sort) from the popup_nav_more
 * layout. The constructor inflates the layout, finds the rows and gives each a debounced click
 * handler. Each handler first dismisses the popup, then forwards the click to the
 * MenuActionListener, if one was set through setListener. Callers can hide single rows before
 * showing the popup, and the show and dismiss animations use mirrored start and end values.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.common.DebouncedClickListener;
import app.common.SlideAnimations;

import razerdp.basepopup.BasePopupWindow;

/**
 * 导航栏更多
 */
public class NavMorePopup extends BasePopupWindow {
    public View contentView;
    public LinearLayout newFolderMenuLayout, sortMenuLayout;
    public MenuActionListener listener;


    public NavMorePopup(Context context) {
        super(context);
        // The layout must be set before the findViewById calls below, because the rows are looked
        // up inside it; onCreateContentView also stores it in contentView.
        setContentView(onCreateContentView());
        LinearLayout editMenuLayout = (LinearLayout) findViewById(R.id.ll_menu_edit);
        sortMenuLayout = (LinearLayout) findViewById(R.id.ll_menu_sort);
        newFolderMenuLayout = (LinearLayout) findViewById(R.id.ll_menu_new_folder);
        editMenuLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NavMorePopup.this.dismiss();
                // The listener is null until setListener is called, so until then a click only
                // dismisses the popup.
                if (listener != null) {
                    listener.onEditClick();
                }
            }
        });
        newFolderMenuLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NavMorePopup.this.dismiss();
                if (listener != null) {
                    listener.onNewFolderClick();
                }
            }
        });
        sortMenuLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NavMorePopup.this.dismiss();
                if (listener != null) {
                    listener.onSortClick();
                }
            }
        });

    }

    /**
     * +夹
     */
    public void setNewFolderVisible(boolean visible) {
        if (visible) {
            newFolderMenuLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no space and the other rows
            // close the gap.
            newFolderMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 排序
     */
    public void setSortVisible(boolean visible) {
        if (visible) {
            sortMenuLayout.setVisibility(View.VISIBLE);
        } else {
            sortMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑
     */
    public void setShowEdit(boolean visible) {
        // The edit row is not kept in a field, so it is looked up again by id on each call.
        findViewById(R.id.ll_menu_edit).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_nav_more);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Passes 0.0 then -1.0, the reverse of the show animation's -1.0 then 0.0.
        return SlideAnimations.createTranslateYAnimation(0.0f, -1.0f);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return SlideAnimations.createTranslateYAnimation(-1.0f, 0.0f);
    }

    /**
     * Each callback runs after the popup has been dismissed.
     */
    public interface MenuActionListener {
        void onSortClick();

        void onEditClick();

        void onNewFolderClick();
    }
}
