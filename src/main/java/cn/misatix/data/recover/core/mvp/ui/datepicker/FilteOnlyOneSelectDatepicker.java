/*
 * Shows a list of filter items in a panel that slides down from the top and reports a tapped item
 * to the caller. The constructor inflates the layout, stores the arguments, attaches a vertical
 * list backed by a FilterOnlyOneSelectAdapter holding filterList, and sets an item listener on the
 * adapter. A tap closes the popup, tells the caller through listener.dismiss, and then passes the
 * item and its position to onItemSelected. Both the show and dismiss animations are 200 ms
 * decelerating slides over one full parent height.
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

import app.timefilter.FilterItem;
import app.timefilter.ItemFilterListener;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FilteOnlyOneSelectDatepicker extends BasePopupWindow {

    /**
     * Assigned in onCreateContentView with no initializer, since an initializer would run after super(context) and
     * overwrite it.
     */
    private View contentView;
    private Context context;

    private FilterOnlyOneSelectAdapter adapter;
    private OnOnlyOneSelectListener listener;
    private List<FilterItem> filterList;
    String tag = "FilteOnlyOneSelectDatepicker";

    public FilteOnlyOneSelectDatepicker(Context context, List<FilterItem> filterList, OnOnlyOneSelectListener listener) {
        super(context);
        setContentView(onCreateContentView());
        this.context = context;
        this.filterList = filterList;
        this.listener = listener;
        // This uses the popup's own findViewById instead of contentView, which works because
        // setContentView has already run.
        RecyclerView recyclerView = findViewById(R.id.lv_main);
        adapter = new FilterOnlyOneSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
        // The list is handed straight to the adapter and no selected index is set, unlike the sort
        // popup.
        adapter.setNewData(filterList);
        adapter.setListener(new ItemFilterListener() {
            @Override
            public void onItemSelected(FilterItem bean, int position) {
                // Order is dismiss(), then listener.dismiss(), then onItemSelected.
                // FilteSortSelectDatepicker reports the item before dismiss.
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                }
                if (listener != null) {
                    listener.onItemSelected(bean, position);
                }
            }

            @Override
            public boolean isSelectable() {
                return false;
            }
        });
    }


    public View onCreateContentView() {
        contentView = createPopupById(R.layout.layout_filter_popupwindow);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Moves the panel up from its place by one parent height so it leaves through the top
        // edge; the show animation below is the exact reverse.
        TranslateAnimation showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1
        );
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.setDuration(200);
        return showAnim;
    }

    @Override
    public Animation onCreateShowAnimation() {
        TranslateAnimation dismissAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0
        );
        dismissAnim.setInterpolator(new DecelerateInterpolator());
        dismissAnim.setDuration(200);
        return dismissAnim;
    }

    @Override
    public int getWidth() {
        // Measured width of the content view, which is 0 before the first measure.
        return getContentView().getMeasuredWidth();
    }

    /**
     * This popup calls dismiss before onItemSelected.
     */
    public interface OnOnlyOneSelectListener {
        void onItemSelected(FilterItem bean, int position);

        void dismiss();
    }

}
