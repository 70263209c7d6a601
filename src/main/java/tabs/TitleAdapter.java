/*
 * Supplies tab titles and a line indicator to a MagicIndicator common navigator tied to a
 * ViewPager. The count comes from the titles list. Each title view switches the pager to its own
 * position when tapped. An optional listener set through setListener is notified first, but only
 * for the tab at position 1. Normal and selected colors are the same, so tab states are not told
 * apart by color.
 */
package tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.widget.ScaleTransitionPagerTitleView;
import cn.misatix.data.pictool.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import screen.util.DensityUtils;

public class TitleAdapter extends CommonNavigatorAdapter {
    public List<String> titles;
    public ViewPager viewPager;
    public Context context;
    public OnItemClickListener2 listener;

    public TitleAdapter(Context context,ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // titles must be non-null when the navigator asks for the count. The list is read live,
        // not copied.
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // EXACTLY mode draws a line of the fixed 24dp width set below, not the width of the title.
        // The accelerating start and decelerating end interpolators shape how the line slides
        // between tabs.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DensityUtils.dpToPx(context,3.0));
        indicator.setLineWidth(DensityUtils.dpToPx(context,24.0));
        indicator.setRoundRadius(DensityUtils.dpToPx(context,3.0));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.text_gray_222222));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        titleView.setSelectedColor(context.getResources().getColor(R.color.text_gray_222222));
        // position indexes the same titles list that getCount sizes, so changing the list requires
        // the navigator to be refreshed.
        titleView.setText(titles.get(position));
        titleView.setY(DensityUtils.dpToPx(context,3.0));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so a listener set after the
                // views are built still receives taps. Only the second tab calls it, and it runs
                // before the page changes.
                if(listener!=null && position==1){
                    listener.onItemClick(v);

                }
                viewPager.setCurrentItem(position);
            }
        });
        return titleView;
    }
    public void  setListener(TitleAdapter.OnItemClickListener2 listener){
        this.listener=listener;
    }
    public interface OnItemClickListener2{
        void onItemClick(View view);

    }
}
