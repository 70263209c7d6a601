/*
 * Shows a list of sort options in a panel that slides down from the top, marks the option already
 * flagged as selected, and reports a tapped option to the caller. The constructor inflates the
 * layout, stores the arguments, scans sortList for selected items to set the adapter's index, and
 * then hands the list to a FilterSortSelectAdapter. A tap closes the popup, passes the option and
 * its position to onSortSelected, and then calls listener.dismiss. selectIndex lets the caller
 * move the marked index later.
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

public class FilteSortSelectDatepicker extends BasePopupWindow {


    private Context context;

    /**
     * No initializer. Field initializers run after super(context), and the constructor reads this
     * field right away, so it must keep what onCreateContentView stored.
     */
    private View contentView;
    private FilterSortSelectAdapter adapter;
    private List<FilterItem> sortList;
    private OnSortSelectListener listener;

    public FilteSortSelectDatepicker(Context context, List<FilterItem> sortList, OnSortSelectListener listener) {
        super(context);
        setContentView(onCreateContentView());
        this.context = context;
        this.sortList = sortList;
        this.listener = listener;
        RecyclerView recyclerView = contentView.findViewById(R.id.lv_main);
        adapter = new FilterSortSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
        // Each item whose isSelected is true sets the index in turn, so when several are flagged
        // the last call is for the highest one; with none flagged or an empty list, no index is
        // set here. sortList must not be null, because size() is called on it.
        for (int i = 0; i < sortList.size(); i++) {
            if (sortList.get(i).isSelected()){
                adapter.setSelectedIndex(i);
            }
        }
        adapter.setNewData(sortList);
        adapter.setListener(new ItemFilterListener() {
            @Override
            public void onItemSelected(FilterItem bean, int position) {
                // The popup's own dismiss() runs before either listener callback.
                dismiss();
                if (listener != null) {
                    listener.onSortSelected(bean, position);
                    listener.dismiss();
                }
            }

            @Override
            public boolean isSelectable() {
                return false;
            }
        });
    }

    /**
     * Passes index to the adapter unchanged; the constructor's indices are positions in sortList,
     * so the same scale applies here.
     */
    public void selectIndex(int index){
        adapter.setSelectedIndex(index);
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.layout_filter_sort_popupwindow);

        return contentView;
    }

    /***
     *  向上移动 0，0，0，-1
     */
    @Override
    public Animation onCreateDismissAnimation() {
        TranslateAnimation showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1
        );
        showAnim.setInterpolator(new DecelerateInterpolator());
        // 200 ms with deceleration, matching the show animation and the only-one popup.
        showAnim.setDuration(200);
        return showAnim;
    }

    /**
     * 向下移动 0，0，-1，0
     */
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
        // 0 until the content view has been measured.
        return getContentView().getMeasuredWidth();
    }

    public interface OnSortSelectListener {
        void onSortSelected(FilterItem bean, int position);

        void dismiss();
    }

}
