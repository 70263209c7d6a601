/*
 * Feeds a MagicIndicator CommonNavigator one tab title per entry in titles plus a rounded line
 * indicator, and ties each tab to the page at the same index in viewPager. getCount sizes the tab
 * strip from titles, and getTitleView builds a view for each position whose tap moves the pager
 * there. showCancelConfirmDialog keeps one lazily built BaseHitDialog and rebinds its listener on
 * each call, so confirming switches to the given position.
 */
package tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import cn.misatix.file.manager.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 顶部选项卡
 */
public class TabAdapter extends CommonNavigatorAdapter {

    public BaseHitDialog confirmDialog;
    /**
     * Must be non-null and indexed the same way as the pager's pages, because getCount and
     * getTitleView read it directly.
     */
    public List<String> titles;
    public Context context;
    /**
     * 要关联的ViewPager
     */
    public ViewPager viewPager;

    public TabAdapter(Context context, ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    /**
     * 角标
     */
    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);

        // MODE_EXACTLY draws the line at the fixed 10 dp width set below, not at the title's
        // width. The separate start and end interpolators make the line's two edges move at
        // different rates as the pages scroll.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 10));
        indicator.setRoundRadius(UIUtil.dip2px(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.text_main_selec));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);

        // The size is in dp, not sp, so it does not follow the user's font scale. The view blends
        // between the normal and selected colors as the pager scrolls.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        simplePagerTitleView.getPaint().setFakeBoldText(true);
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_main_selec));
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever type the context has, a tap moves viewPager to this tab's position.
                if (context instanceof AllRecoverListNewActivity) {
                    AllRecoverListNewActivity aRecoverList = (AllRecoverListNewActivity) context;
                    viewPager.setCurrentItem(position);
                } else {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return simplePagerTitleView;
    }

    public final void showCancelConfirmDialog(int position) {
        // The dialog is built once and reused, and its listener is replaced on every call, so the
        // position bound to confirm is always the latest one.
        if (confirmDialog == null) {
            confirmDialog = new BaseHitDialog(context, "确定取消选中的文件吗?", null, null);
        }
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // Confirm dismisses first and then switches the pager; cancel only dismisses and
                // leaves the current page.
                confirmDialog.dismiss();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
