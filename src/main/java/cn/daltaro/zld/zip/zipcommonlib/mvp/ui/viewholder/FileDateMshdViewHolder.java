/*
 * Holds the views of one row in the expandable file list, looked up once so binding code can set
 * them directly, and gives the base holder the container ids it uses for a group (date header) row
 * and for a child (file) row.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import drawthink.expandablerecyclerview.holder.BaseViewHolder;

/**
 * 文件列表-日期头
 */
public class FileDateMshdViewHolder extends BaseViewHolder {

    public TextView tvDate, tvFileName, tvFileInfo, tvFileTime;
    public ImageView ivIcon, ivPlay, ivSelect, ivFolderRight, ivShow;
    public TextView selectAll;

    /**
     * Date-header and file-row views are looked up in one pass, so any field whose id is absent
     * from the inflated layout stays null and binding code must check it before use.
     */
    public FileDateMshdViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);

        tvDate = itemView.findViewById(R.id.tv_date);
        tvFileName = itemView.findViewById(R.id.tv_file_name);
        tvFileInfo = itemView.findViewById(R.id.tv_file_info1);
        tvFileTime = itemView.findViewById(R.id.tv_file_time);
        ivIcon = itemView.findViewById(R.id.iv_fileIcon);
        ivPlay = itemView.findViewById(R.id.iv_play);
        ivSelect = itemView.findViewById(R.id.iv_file_selec);
        ivFolderRight = itemView.findViewById(R.id.iv_folder_right);
        ivShow = itemView.findViewById(R.id.iv_show);
        selectAll = itemView.findViewById(R.id.tv_allselec);
    }

    @Override
    public int getGroupViewResId() {
        // The id returned here marks the group row's container.
        return R.id.ll_container_date;
    }

    @Override
    public int getChildViewResId() {
        // The id returned here marks the child row's container.
        return R.id.fl_pic;
    }
}
