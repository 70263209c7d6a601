/*
 * Shows recent files in an expandable list of date-headed groups. Each BundleWrapper pairs a
 * header FileBean, whose name is a yyyy-MM-dd date, with a list of child FileBeans. Selection
 * lives in the select flag of the FileBean objects themselves. The whole-list, per-group and clear
 * methods walk dataList and flip those flags, and getSelectedPaths reads them back. editMode
 * decides whether check marks and group select buttons are drawn, and changing it through
 * setEditMode redraws every row. setData is the way to replace content, so that dataList and the
 * base class receive the same list.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.viewholder.FileDateMshdViewHolder;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyBaseRecyclerViewAdapter;

import com.blankj.utilcode.util.ConvertUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.bundle.BundleWrapper;

import app.util3.DateUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;

import app.config4.FileExtensions;

public class NearestExpandlAdapter extends
	MyBaseRecyclerViewAdapter<FileBean, FileBean, FileDateMshdViewHolder> {
    public final LayoutInflater inflater;
    public List<BundleWrapper> dataList;
    public final Context context;
    /**
     * When true, rows show check marks, group headers show the select-all toggle, and folder
     * arrows are hidden.
     */
    public boolean editMode=false;
    /**
     * Set only by selectAll, deselectAll, clearSelection and exitEditMode; per-group toggles leave
     * it as it was.
     */
    public boolean allSelected;

    public SelectChangeListener selectListener;

    public NearestExpandlAdapter(Context context, List<BundleWrapper> dataList) {
	super(context, dataList);
	this.inflater = LayoutInflater.from(context);
	this.context = context;
	this.dataList = dataList;
    }

    public interface SelectChangeListener {
	void onSelectChanged();
    }

    /**
     * Flips the header's flag and copies the new value to every child of the group at position, so
     * one tap selects or clears the whole group; the listener is told after the refresh.
     */
    private void toggleSelect(FileBean file, int position, View view) {
	file.setSelect(!file.isSelect());
	for (FileBean fb : (List<FileBean>) dataList.get(position).getBundle().getItems()) {
	    fb.setSelect(file.isSelect());
	}
	refreshAll();
	if (selectListener != null) {
	    selectListener.onSelectChanged();
	}
    }

    public void selectAll() {
	for (BundleWrapper bw : dataList) {
	    ((FileBean) bw.getBundle().getValue()).setSelect(true);
	    List<FileBean> children = (List<FileBean>) bw.getBundle().getItems();
	    for (FileBean child : children) {
		child.setSelect(true);
	    }
	}
	allSelected = true;
	notifyDataSetChanged();
    }

    public void deselectAll() {
	for (BundleWrapper bw : dataList) {
	    ((FileBean) bw.getBundle().getValue()).setSelect(false);
	    List<FileBean> children = (List<FileBean>) bw.getBundle().getItems();
	    for (FileBean child : children) {
		child.setSelect(false);
	    }
	}
	allSelected = false;
	notifyDataSetChanged();
    }

    @Override
    public FileDateMshdViewHolder createViewHolder(Context context1, View view,
	    int viewType) {
	return new FileDateMshdViewHolder(context1, view, viewType);
    }

    public void clearSelection() {
	for (BundleWrapper bw:dataList) {
	    List<FileBean> children = (List<FileBean>) bw.getBundle().getItems();
	    ((FileBean) bw.getValue()).setSelect(false);
	    for (FileBean fb : children) {
		fb.setSelect(false);
	    }
	}
	allSelected = false;
    }

    public List<String> getSelectedPaths() {
	List<String> paths = new ArrayList<>();
	for (BundleWrapper bw :dataList) {
	    for (FileBean f : (List<FileBean>) bw.getBundle().getItems()) {
		// Only children are checked, and only those whose item type is 2 or 5; header beans are
		// never added, and paths come out in group order, then child order.
		if (f.isSelect() && (f.getItemType()== 2 || f.getItemType()== 5) ) {
		    paths.add(f.getPath());
		}
	    }
	}
	return paths;
    }

    public boolean isAllSelected() {
	return allSelected;
    }

    public boolean isEditMode() {
	return editMode;
    }



    @Override
    public void convertChild(FileDateMshdViewHolder viewHolder,int groupType, int groupPosition,int childPosition, FileBean item) {
	FileBean file = item;
	FileNameUtils.setFileName(file.getName(), viewHolder.tvFileName);
	viewHolder.tvFileTime.setText(DateUtils.formatDateTime(file.getUpdataTime()));

	// Directories show their child count with a suffix and, outside edit mode, a right arrow;
	// other files show a type icon and their size, e.g. 1536 bytes shown in kilobytes with two
	// decimals.
	if (file.getFileType().equals("directory")) {
	    viewHolder.ivIcon.setImageResource(R.mipmap.common_folder);
	    viewHolder.tvFileInfo.setText(file.getChildCount() + "项");
	    if (!editMode) {
		viewHolder.ivFolderRight.setVisibility(View.VISIBLE);
	    } else {
		viewHolder.ivFolderRight.setVisibility(View.GONE);
	    }
	} else {
	    FileIconHelper.setFileIcon(viewHolder.ivIcon, file.getPath());
	    viewHolder.ivFolderRight.setVisibility(View.GONE);
	    viewHolder.tvFileInfo.setText(ConvertUtils.byte2FitMemorySize(file.getSize(), 2));
	}

	if (editMode) {
	    viewHolder.ivSelect.setVisibility(View.VISIBLE);
	    if (file.isSelect()) {
		viewHolder.ivSelect.setImageResource(R.mipmap.check_s);
	    } else {
		viewHolder.ivSelect.setImageResource(R.mipmap.check_un);
	    }
	} else {
	    viewHolder.ivSelect.setVisibility(View.GONE);
	}

	// The extension is matched by exact string equality against the list, so letter case must
	// match.
	if(Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getExtension(file.getPath()))){
	    viewHolder.ivPlay.setVisibility(View.VISIBLE);
	}else {
	    viewHolder.ivPlay.setVisibility(View.GONE);
	}
    }


    @Override
    public void convertGroup(FileDateMshdViewHolder viewHolder, int groupPosition, int groupType, FileBean item) {
	FileBean group = item;
	if (TextUtils.isEmpty(group.getName())) {
	    // INVISIBLE keeps the header's space; nothing else is bound and no click listener is set
	    // for a nameless group.
	    viewHolder.groupView.setVisibility(View.INVISIBLE);
	} else {
	    viewHolder.groupView.setVisibility(View.VISIBLE);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    try {
		Date parsedDate = sdf.parse(group.getName());
		long diffInMillis = new Date().getTime() - parsedDate.getTime();
		// Whole days by truncating division. A header dated today parses to that day's midnight,
		// so any time before the next midnight gives 0 and shows the today text. Yesterday's date
		// gives 1. Values 1 to 3 show a count with the days-ago suffix, and 4 or more show the raw
		// date.
		int daysAgo = (int) (diffInMillis / (1000 * 60 * 60 * 24));
		if (daysAgo == 0) {
		    viewHolder.tvDate.setText(context.getString(R.string.today));
		} else if (daysAgo < 4) {
		    viewHolder.tvDate.setText(daysAgo + context.getString(R.string.dayago));
		} else {
		    viewHolder.tvDate.setText(group.getName());
		}
	    } catch (ParseException e) {
		e.printStackTrace();
		viewHolder.tvDate.setText(group.getName());
	    }
	    // The bundle's flag picks the arrow rotation: -90 degrees when set, 90 when not.
	    if (dataList.get(groupPosition).getBundle().isFlag()) {
		viewHolder.ivShow.setRotation(-90);
	    } else {
		viewHolder.ivShow.setRotation(90);
	    }

	    if (editMode) {
		viewHolder.selectAll.setVisibility(View.VISIBLE);
		if (group.isSelect()) {
		    viewHolder.selectAll.setText("取消全选");
		} else {
		    viewHolder.selectAll.setText("全选");
		}
	    } else {
		viewHolder.selectAll.setVisibility(View.GONE);
	    }

	    // Set on each bind, replacing the listener a recycled view held, so the button always acts
	    // on the group now shown.
	    viewHolder.selectAll.setOnClickListener(v -> toggleSelect(group, groupPosition, v));
	}
    }

    public void refreshItem(int groupPosition, FileBean item) {
	notifyItemChanged(groupPosition, item);
    }

    /**
     * Clears both flags without notifying the adapter, so rows keep their edit-mode look until the
     * caller redraws them.
     */
    public void exitEditMode() {
	editMode = false;
	allSelected = false;

    }

    public void setEditMode(boolean editMode) {
	this.editMode = editMode;
	notifyDataSetChanged();
    }

    public void setSelectListener(SelectChangeListener listener) {
	this.selectListener = listener;
    }

    public List<BundleWrapper> getData(){
	return this.dataList;
    }

    @Override
    public View onCreateChildView(ViewGroup parent) {
	return inflater.inflate(R.layout.item_filemanger_file, parent, false);
    }

    @Override
    public View onCreateGroupView(ViewGroup parent) {
	return inflater.inflate(R.layout.item_near_date, parent, false);
    }

    @Override
    public void setData(List<BundleWrapper> data) {
	super.setData(data);
	// Keeps dataList pointing at the list just passed to the base class, so selection methods walk
	// the same data.
	this.dataList = data;
    }
}
