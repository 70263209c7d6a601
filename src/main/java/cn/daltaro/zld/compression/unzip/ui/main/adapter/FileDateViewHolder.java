/*
 * Caches the widgets of date-group and file-child rows of an expandable list as public fields,
 * looking each one up once when the holder is built. The two overrides hand the base class the
 * container id for each row kind.
 */
package cn.daltaro.zld.compression.unzip.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.compression.unzip.R;

import drawthink.expandablerecyclerview.holder.BaseViewHolder;

public class FileDateViewHolder extends BaseViewHolder {

    public TextView tvDate;
    public TextView tvFileName;
    public TextView tvFileInfo1;
    public TextView tvFileTime;
    public ImageView ivFileIcon;
    public ImageView ivPlay;
    public ImageView ivFileSelec;
    public ImageView ivFolderRight;
    public ImageView ivShow;
    public TextView tvAllSelec;

    /**
     * A single holder type is built for both row kinds, so any id missing from the inflated layout
     * leaves its field null (Android's findViewById returns null), and callers must only touch
     * fields present in the row kind they bind.
     */
    public FileDateViewHolder(Context mContext, View itemView, int itemType) {
        super(mContext,itemView,itemType);
        tvDate = itemView.findViewById(R.id.tv_date);
        tvFileName = itemView.findViewById(R.id.tv_file_name);
        tvFileInfo1 = itemView.findViewById(R.id.tv_file_info1);
        tvFileTime = itemView.findViewById(R.id.tv_file_time);
        ivFileIcon = itemView.findViewById(R.id.iv_fileIcon);
        ivPlay = itemView.findViewById(R.id.iv_play);
        ivFileSelec = itemView.findViewById(R.id.iv_file_selec);
        ivFolderRight = itemView.findViewById(R.id.iv_folder_right);
        ivShow = itemView.findViewById(R.id.iv_show);
        tvAllSelec = itemView.findViewById(R.id.tv_allselec);
    }

    /**
     * Container id answered when the base class asks for the group (date header) view.
     */
    @Override
    public int getGroupViewResId() {
        return R.id.ll_container_date;
    }

    /**
     * Container id answered when the base class asks for the child (file row) view.
     */
    @Override
    public int getChildViewResId() {
        return R.id.fl_pic;
    }
}
