/*
 * Shows a popup that lists the given FilterItem rows in a vertical RecyclerView through a
 * FilterMultipleChoiceAdapter and relays choices to a ChoiceCallback. A single-row pick goes
 * straight to onItemSelected. The OK button closes the popup and hands the whole filters list to
 * the callback. The reset button only asks the adapter to clear its selection. The popup slides
 * down from above when shown and back up when dismissed.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.data.recover.core.R;

import e1.ViewClickListener;

import app.timefilter.FilterItem;
import app.timefilter.ItemFilterListener;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FilterMultipleChoiceDatepicker extends BasePopupWindow {

    public String tag = FilterMultipleChoiceDatepicker.class.getSimpleName();
    public View contentView;
    public FilterMultipleChoiceAdapter adapter;
    public Context context;
    public List<FilterItem> filters;
    public ChoiceCallback listener;

    public FilterMultipleChoiceDatepicker(Context context, List<FilterItem> filters, ChoiceCallback listener) {
        super(context);
        // onCreateContentView() inflates the layout and stores it in contentView, so this call
        // makes the view given to setContentView the same one searched for the list and buttons
        // below.
        setContentView(onCreateContentView());
        this.context = context;
        this.filters = filters;
        this.listener = listener;
        // contentView is assigned only in onCreateContentView(), so this line relies on
        // onCreateContentView() having run inside super(context). The field has no initializer,
        // so that value is not reset after super returns.
        RecyclerView recyclerView = contentView.findViewById(R.id.lv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FilterMultipleChoiceAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(filters);

        // Inside these anonymous classes, listener is the constructor parameter captured at
        // construction, so later writes to the listener field do not change where clicks go. By
        // contrast, the OK handler reads filters from the field at click time.
        adapter.setListener(new ItemFilterListener() {
            @Override
            public void onItemSelected(FilterItem bean, int position) {
                if (listener != null) {
                    listener.onItemSelected(bean, position);
                }
            }

            @Override
            public boolean isSelectable() {
                return false;
            }

        });
        // On OK, the popup's dismiss() runs first, then listener.dismiss(), then onItemsSelected().
        // Listeners may rely on that order.
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                FilterMultipleChoiceDatepicker.this.dismiss();
                if (listener != null) {
                    listener.dismiss();
                }
                if (listener != null) {
                    listener.onItemsSelected(FilterMultipleChoiceDatepicker.this.filters);
                }
            }
        });
        contentView.findViewById(R.id.btn_reset).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Reset keeps the popup open and calls no callback method.
                adapter.resetSelection();
            }
        });

    }

    /**
     * Exit moves up by one full parent height (-1.0) over 200 ms. Keep the duration and
     * interpolator in step with onCreateShowAnimation() so exit and entry mirror each other.
     */
    @Override
    public Animation onCreateDismissAnimation() {
        // 从原位向上滑出
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }

    /**
     * Entry starts one full parent height above (-1.0) and ends in place (0.0), the reverse of the
     * dismiss path, with the same 200 ms decelerating timing.
     */
    @Override
    public Animation onCreateShowAnimation() {
        // 从上方滑入原位
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }


    /**
     * Each call inflates a new view and overwrites contentView, so the last call decides which
     * view the constructor's findViewById calls search.
     */
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.layout_filter_multiplechoise_popupwindow);
        return contentView;
    }


    /**
     * On OK, dismiss() is called right before onItemsSelected().
     */
    public interface ChoiceCallback {
        void dismiss();

        void onItemSelected(FilterItem bean, int position);

        void onItemsSelected(List<FilterItem> filters);
    }
}
