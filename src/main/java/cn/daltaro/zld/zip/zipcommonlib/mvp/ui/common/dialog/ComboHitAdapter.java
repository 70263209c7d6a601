/*
 * Lists notice lines with a running number and turns configured phrases inside each line into
 * colored, underlined links. A link either opens a ComboNoticePop with the config's title and
 * value or starts the web view screen with them. Configs come from setSpecialConfigs; while there
 * are none, lines are plain text.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ComboNoticePop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.util3.ListUtils;

public class ComboHitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public List<GoodListBean.GoodsNoticeSpecialConfig> goodsSpecialConfigs;

    public ComboHitAdapter(int layoutResId, @Nullable List<String> data) {
	super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
	// The number comes from the row's position plus one, so the third line shows "3、". Duplicate
	// lines get their own row's number.
	helper.setText(R.id.tv_num, helper.getLayoutPosition() - getHeaderLayoutCount() + 1 + "、");
	TextView tv = helper.getView(R.id.tv_hit);
	// Needed for ClickableSpan taps to be delivered to the spans.
	tv.setMovementMethod(LinkMovementMethod.getInstance());
	if (ListUtils.isListEmpty(goodsSpecialConfigs)) {
	    tv.setText(item);
	} else {
	    SpannableString spannableString = new SpannableString(item);
	    for (GoodListBean.GoodsNoticeSpecialConfig config : goodsSpecialConfigs) {
		if (item.contains(config.getMatch_txt())) {

		    // Only the first occurrence of each phrase is linked.
		    int startIndex = item.indexOf(config.getMatch_txt());
		    int endIndex = startIndex + config.getMatch_txt().length();
		    spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
			    // Type 1 shows the popup. Any other type opens the value in the web view, which
			    // needs the adapter's context to be a BaseActivity.
			    if (config.getType()==1){
				showNoticePop(config.getTitle(),config.getValue());
			    }else {
				((BaseActivity)getContext()).startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(config.getValue(), config.getTitle()));
			    }
			}

			@Override
			public void updateDrawState(TextPaint ds) {
			    // A color string that cannot be parsed falls back to a fixed grey.
			    try {
				ds.setColor(Color.parseColor(config.getColor()));
			    } catch (Exception e) {
				e.printStackTrace();
				ds.setColor(Color.parseColor("#555555"));
			    }
			    ds.setUnderlineText(true);

			}
		    }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	    }

	    tv.setText(spannableString);

	}

    }

    public void setSpecialConfigs(List<GoodListBean.GoodsNoticeSpecialConfig> specialConfigs) {
	// A null or empty list is ignored, so earlier configs stay in force.
	if (ListUtils.isListEmpty(specialConfigs)) {
	    return;
	}
	goodsSpecialConfigs = specialConfigs;
    }
    public ComboNoticePop comboNoticePop;

    public final void showNoticePop(String title,String msg) {
        // Created on the first link tap and reused for later ones.
        if (comboNoticePop ==null){
          comboNoticePop =new ComboNoticePop(getContext());
        }
        comboNoticePop.setTitleAndContent(title,msg);
         comboNoticePop.showPopupWindow();
    }
}
