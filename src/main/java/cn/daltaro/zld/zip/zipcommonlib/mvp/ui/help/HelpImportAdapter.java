/*
 * Binds each HelpDataBean in the list to one item_help row through the quick adapter base class.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HelpImportAdapter extends BaseQuickAdapter<HelpDataBean, BaseViewHolder> {
    public HelpImportAdapter() {
        super(R.layout.item_help);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HelpDataBean item) {
        // getIcon must return a drawable resource id, because setImageResource loads the image by
        // that id.
        helper.setImageResource(R.id.iv_hlep_icon,item.getIcon());
        helper.setText(R.id.tv_help_name,item.getTille());

    }
}
