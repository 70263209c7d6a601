/*
 * Builds the tab strip for a CommonNavigator bound to a ViewPager: one bold 17dp
 * ScaleTransitionPagerTitleView per title and one rounded line indicator. Tapping a title switches
 * the pager to that page, and the optional listener is told only about taps on the tab at position
 * 1.
 */
package app.tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.widget.ScaleTransitionPagerTitleView;
import cn.misatix.data.pictool.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Supplies one title view per entry in titles and a single line indicator. The list is stored as
 * given, so later changes to it change the count getCount() reports.
 */
public class TabTitleAdapter extends CommonNavigatorAdapter {

    public Context context;
    public ViewPager viewPager;
    public List<String> titles;
    /**
     * Set through setOnTabClickListener and may stay null, in which case a tap only changes the
     * page.
     */
    public OnTabClickListener clickListener;

    public TabTitleAdapter(Context context, ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY uses the fixed line width set below, not the title's width. All sizes are
        // dip values converted to pixels for this context.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 24));
        indicator.setRoundRadius(UIUtil.dip2px(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.text_gray_222222));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(final Context context, final int position) {
        ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
        pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        pagerTitleView.getPaint().setFakeBoldText(true);
        // The normal and selected colours are the same, so colour does not mark the selected tab.
        pagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        pagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_gray_222222));
        pagerTitleView.setText(titles.get(position));
        pagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires before the page change and only for position 1. Example:
                // tapping the second title calls onTabClick and then setCurrentItem(1), while
                // tapping the first only sets item 0.
                if (clickListener != null && position==1) clickListener.onTabClick(v);
                viewPager.setCurrentItem(position);
            }
        });
        return pagerTitleView;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        clickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(View view);
    }

}
