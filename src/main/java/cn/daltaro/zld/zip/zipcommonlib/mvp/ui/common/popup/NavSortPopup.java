/*
 * Builds a drop-down sort menu on BasePopupWindow. The constructor inflates popup_nav_more_sort
 * through onCreateContentView, looks up the four rows and four check icons, and wires each row to
 * one SortListener method. The listener field is read at click time, so setListener may be called
 * before or after the menu is shown. updateSortIcons is separate from the clicks: tapping a row
 * never changes the icons, so the owner has to call it with the new sort code to move the
 * highlight.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.R;

import razerdp.basepopup.BasePopupWindow;

import app.common.DebouncedClickListener;
import app.common.SlideAnimations;

/**
 * Sort menu with four rows (type, name, size, time). Each row runs dismiss() and then calls the
 * matching SortListener method, if a listener is set.
 */
public class NavSortPopup extends BasePopupWindow {
    /**
     * Set by onCreateContentView and otherwise only returned from it; the row and icon lookups go
     * through the popup's own findViewById.
     */
    private View contentView;

    /**
     * Null until setListener is called; every row checks it at click time, so a null listener only
     * skips the callback.
     */
    private SortListener listener;

    /**
     * Check marks beside the rows; only updateSortIcons changes their images.
     */
    private ImageView typeIcon;
    private ImageView nameIcon;
    private ImageView sizeIcon;
    private ImageView timeIcon;

    public NavSortPopup(Context context) {
        super(context);
        // The findViewById calls below look inside this content, so it has to be set first.
        setContentView(onCreateContentView());
        final LinearLayout llMenuType = findViewById(R.id.ll_menu_type);
        LinearLayout llMenuName = findViewById(R.id.ll_menu_name);
        LinearLayout llMenuSize = findViewById(R.id.ll_menu_new_size);
        LinearLayout llMenuTime = findViewById(R.id.ll_menu_time);
        typeIcon = findViewById(R.id.iv_type);
        nameIcon = findViewById(R.id.iv_name);
        sizeIcon = findViewById(R.id.iv_size);
        timeIcon = findViewById(R.id.iv_time);

        // dismiss() runs before the callback, so it still runs when no listener has been set.
        llMenuType.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onSortByType();
            }
        });

        llMenuName.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onSortByName();
            }
        });

        llMenuSize.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onSortBySize();

            }
        });

        llMenuTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onSortByTime();

            }
        });

    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }


    @Override
    public Animation onCreateShowAnimation() {
        // Show animates Y from -1f to 0 and dismiss goes from 0 back to -1f, so the menu leaves
        // the way it came.
        return SlideAnimations.createTranslateYAnimation(-1f, 0);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return SlideAnimations.createTranslateYAnimation(0, -1f);
    }

    public View onCreateContentView() {
        // Inflates the layout and keeps its root in contentView; the constructor calls this before
        // any lookup.
        contentView = createPopupById(R.layout.popup_nav_more_sort);
        return contentView;
    }

    /**
     * Highlights the icon of the selected sort option: 1 type, 2 name, 3 size, 4 time.
     */
    public void updateSortIcons(int currentSortType) {
        // Exactly one icon gets the selected image and the other three get the unselected one; for
        // example, 3 marks size and clears type, name and time. Any value other than 1 to 4 falls
        // to default and leaves all four icons as they were.
        switch (currentSortType) {
            case 1:
                typeIcon.setImageResource(R.mipmap.more_selec_s);
                nameIcon.setImageResource(R.mipmap.more_selec_un);
                sizeIcon.setImageResource(R.mipmap.more_selec_un);
                timeIcon.setImageResource(R.mipmap.more_selec_un);
                break;
            case 2:
                typeIcon.setImageResource(R.mipmap.more_selec_un);
                nameIcon.setImageResource(R.mipmap.more_selec_s);
                sizeIcon.setImageResource(R.mipmap.more_selec_un);
                timeIcon.setImageResource(R.mipmap.more_selec_un);
                break;
            case 3:
                typeIcon.setImageResource(R.mipmap.more_selec_un);
                nameIcon.setImageResource(R.mipmap.more_selec_un);
                sizeIcon.setImageResource(R.mipmap.more_selec_s);
                timeIcon.setImageResource(R.mipmap.more_selec_un);
                break;
            case 4:
                typeIcon.setImageResource(R.mipmap.more_selec_un);
                nameIcon.setImageResource(R.mipmap.more_selec_un);
                sizeIcon.setImageResource(R.mipmap.more_selec_un);
                timeIcon.setImageResource(R.mipmap.more_selec_s);
                break;
            default:
                break;
        }
    }

    /**
     * One callback per sort row. Implementations should not assume dismiss() has finished before
     * they run.
     */
    public interface SortListener {
        void onSortByType();

        void onSortByName();

        void onSortBySize();

        void onSortByTime();
    }
}
