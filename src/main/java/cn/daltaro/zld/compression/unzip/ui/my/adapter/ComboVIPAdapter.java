/*
 * Binds one price package to an item_vip_combo row, choosing what the price line, the old-price
 * line, the hot icon, the marketing label and the selection styling show from the package's
 * fields. Most branches set every state of the views they touch, because rows are recycled and a
 * view keeps whatever an earlier item left on it. The last block can replace the price line and
 * its leading label with server-styled left and right texts, overriding what the first block
 * wrote.
 */
package cn.daltaro.zld.compression.unzip.ui.my.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;

import app.util3.DeviceInfo;

public class ComboVIPAdapter extends BaseQuickAdapter<GoodListBean.GoodsPriceArrayBean, BaseViewHolder> {
    public ComboVIPAdapter(@Nullable List<GoodListBean.GoodsPriceArrayBean> data) {
        super(R.layout.item_vip_combo, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsPriceArrayBean item) {
        helper.setText(R.id.tv_combo, item.getGoods_name());
        TextView tv_old_price = helper.getView(R.id.tv_old_price);
        TextView tv_price = helper.getView(R.id.tv_price);
        // With no second name, setGone(false) keeps the currency label shown and the true price is
        // printed at 25dp. With a second name, the label is hidden and that name replaces the
        // price at 20dp.
        if (TextUtils.isEmpty(item.getGoods_name_second())) {
            helper.setGone(R.id.tv_rmb_str, false);
            helper.setText(R.id.tv_price, item.getGoods_true_price());
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        } else {
            helper.setGone(R.id.tv_rmb_str, true);
            helper.setText(R.id.tv_price, item.getGoods_name_second());
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }


        if (!TextUtils.isEmpty(item.getGoods_price_detail())) {
            tv_old_price.setText(item.getGoods_price_detail());
            // setFlags(0) drops every paint flag, including a strike-through that the branch below
            // may have left on this recycled view.
            tv_old_price.getPaint().setFlags(0); //清除横线
            tv_old_price.setTextColor(getContext().getResources().getColor(R.color.text_gray_999999));
        } else if (!TextUtils.isEmpty(item.getGoods_price())) {
            tv_old_price.setText(item.getGoods_price());
            // Only the list price, used when there is no price detail, is struck through.
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.setTextColor(getContext().getResources().getColor(R.color.text_gray_999999));
        } else {
            // Empty text stops a recycled row from showing a previous item's old price.
            tv_old_price.setText("");
        }


        // Only is_hot equal to 2 shows the icon. setVisible(false) keeps the icon's space in the
        // layout, unlike the GONE used for the label container below.
        if (item.getIs_hot() == 2) {
            helper.setVisible(R.id.iv_hot, true);
        } else {
            helper.setVisible(R.id.iv_hot, false);
        }

        if (TextUtils.isEmpty(item.getGoods_marketing_label())) {
            helper.getView(R.id.ll_container_hot).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_container_hot).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_hot_title, item.getGoods_marketing_label());
        }
        // Selected packages get the shape_bg_comb_s background and the combo_text title colour;
        // all others go back to the normal pair.
        if (item.isSelec()) {
            helper.getView(R.id.ll_container).setBackgroundResource(R.drawable.shape_bg_comb_s);
            helper.setTextColor(R.id.tv_combo, getContext().getResources().getColor(R.color.combo_text));
        } else {
            helper.getView(R.id.ll_container).setBackgroundResource(R.drawable.shape_bg_comb_n);
            helper.setTextColor(R.id.tv_combo, getContext().getResources().getColor(R.color.text_gray_222222));
        }
        // Because && binds tighter than ||, this block runs when either the left or the right text
        // object exists and has non-empty text. It then makes both views visible again, even if
        // the first block hid the label.
        if (item.getGoods_name_left() != null && !TextUtils.isEmpty(item.getGoods_name_left().getText()) || (item.getGoods_name_right() != null && !TextUtils.isEmpty(item.getGoods_name_right().getText()))) {
            new StringBuilder().append("item.getGoods_name_left():").append(new Gson().toJson(item.getGoods_name_left()));
            new StringBuilder().append("item.getGoods_name_right():").append(new Gson().toJson(item.getGoods_name_right()));

            TextView tv_rmb_str = helper.getView(R.id.tv_rmb_str);
            TextView tv_price1 = helper.getView(R.id.tv_price);
            tv_rmb_str.setVisibility(View.VISIBLE);
            tv_price1.setVisibility(View.VISIBLE);
            tv_rmb_str.setText(item.getGoods_name_left().getText());
            tv_price1.setText(item.getGoods_name_right().getText());

            // Colour, weight and size come from the server objects. Any exception, such as a
            // colour string that Color.parseColor rejects, restyles both views with #262626,
            // Regular weight and 23dp, even if one of them had already been styled.
            try {
                tv_rmb_str.setTextColor(Color.parseColor(item.getGoods_name_left().getColor()));
                DeviceInfo.applyFontWeight(tv_rmb_str, item.getGoods_name_left().getWeight());
                tv_rmb_str.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getGoods_name_left().getFont());

                tv_price1.setTextColor(Color.parseColor(item.getGoods_name_right().getColor()));
                DeviceInfo.applyFontWeight(tv_price1, item.getGoods_name_right().getWeight());
                tv_price1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getGoods_name_right().getFont());
            } catch (Exception e) {
                tv_rmb_str.setTextColor(Color.parseColor("#262626"));
                DeviceInfo.applyFontWeight(tv_rmb_str, "Regular");
                tv_rmb_str.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);

                tv_price1.setTextColor(Color.parseColor("#262626"));
                DeviceInfo.applyFontWeight(tv_price1, "Regular");
                tv_price1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            }
        }

    }
}
