/*
 * Binds a multi-type list of file beans: rows of types 2 and 5 show a name, a modification time, a
 * child count or size, a play mark and a check box that appears only in select mode. Selection
 * lives on each FileBean. The bulk methods set every bean's flag, report each bean to the
 * OnSelectListener and record the result in allSelected. getSelectedPaths reads the selected paths
 * back from the beans. Changing select mode or the bulk state calls notifyDataSetChanged, so
 * convert redraws every check box from the bean flags.
 */
package cn.misatix.file.manager.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config4.FileExtensions;

import app.util2.DateUtils;
import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.ListUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileManagerV2Adapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
	/**
	 * May be null; every bulk method calls it once per bean, including beans whose type has no
	 * check box.
	 */
	public OnSelectListener listener;
	/**
	 * Read in convert to show or hide the check box, so a change to it needs a full redraw to take
	 * effect.
	 */
	public boolean selectMode=false;
	/**
	 * Set only by the bulk methods. Single-row toggles made elsewhere do not update it.
	 */
	public boolean allSelected=false;
	public Context context;
	public boolean autoSelect=false;
	public List<String> selectedPaths;

	public FileManagerV2Adapter(@Nullable List<FileBean> data) {
		super(data);
		// Type ids map to layouts. convert binds only types 2 and 5, so type 1 rows show their
		// layout as inflated.
		addItemType(1, R.layout.item_filemanger_line);
		addItemType(2, R.layout.item_file_select_v2);
		addItemType(5, R.layout.item_filemanger_file);
		// Registers the check box with the library's child-click mechanism, so a tap on it reaches
		// the host's child-click listener; this adapter installs no click handler of its own.
		addChildClickViewIds(R.id.iv_file_selec);
	}

	/**
	 * Sets every bean's flag first, then redraws once; with an empty or null list it still sets
	 * allSelected to true.
	 */
	public void selectAll() {
		List<FileBean> list = getData();
		if (!ListUtils.isListEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(true);
				if(null!=listener){
					listener.onItemSelected(list.get(i));
				}
			}
		}
		allSelected = true;
		notifyDataSetChanged();
	}

	public void deselectAll() {
		List<FileBean> list = getData();
		if (!ListUtils.isListEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(false);
				if(null!=listener){
					listener.onItemSelected(list.get(i));
				}
			}
		}
		allSelected = false;
		notifyDataSetChanged();
	}


	@Override
	public void convert(@NonNull BaseViewHolder holder, FileBean item) {
		// Taken on each bind because getString below needs a Context.
		context=getContext();
		switch (item.getItemType()) {
			case 2:
			case 5:
				if (selectMode) {
					holder.setVisible(R.id.iv_file_selec,true);
					if (item.isSelect()) {
						holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
					} else {
						holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
					}
				} else {
					holder.setVisible(R.id.iv_file_selec,false);
				}

				FileNameUtils.setFileName(item.getName(), holder.getView(R.id.tv_file_name));
				holder.setText(R.id.tv_file_time,DateUtils.formatDateTime(item.getUpdataTime()));

				// equals is called on getFileType, so that value must not be null. A folder with
				// 12 children shows "12" followed by the unit string.
				if (item.getFileType().equals("directory")) {
					holder.setImageResource(R.id.iv_fileIcon,  R.mipmap.common_folder);
					holder.setText(R.id.tv_file_info1,  item.getChildCount()+context.getString(R.string.unit));
				} else {
					FileIconHelper.setFileIcon(holder.getView(R.id.iv_fileIcon), item.getPath());
					// Two decimals, so 1536 bytes shows as 1.50KB.
					holder.setText(R.id.tv_file_info1,  ConvertUtils.byte2FitMemorySize(item.getSize(), 2));
				}
				// The play mark needs the extension to match an entry of VIDEO_EXTS exactly, as a
				// plain string comparison.
				holder.setVisible(R.id.iv_play, Arrays.asList(FileExtensions.VIDEO_EXTS).contains(FileNameUtils.getExtension(item.getPath())) );
				break;
		}
	}

	/**
	 * 设置监听
	 * @param listener FileManagerV2Adapter.OnSelectListener
	 */
	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * item被选中了
	 */
	public interface OnSelectListener {
		/**
		 * 被选中的对象
		 * @param bean FileBean
		 */
		void onItemSelected(FileBean bean);
	}

	/**
	 * 是否进入选择模式
	 *
	 * @param isSelectMode true-选择模式，false-非选择模式
	 */
	public void setSelectMode(boolean isSelectMode) {
		this.selectMode = isSelectMode;
		notifyDataSetChanged();
	}


	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * The local list shadows the field. It is rebuilt from the bean flags on each call and takes
	 * only rows of types 2 and 5.
	 */
	public List<String> getSelectedPaths() {
		List<String> selectedPaths = new ArrayList<>();
		List<FileBean> data = getData(); // 获取当前列表数据
			for (FileBean item : data) {
				if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
					selectedPaths.add(item.getPath());
				}
			}
		return selectedPaths;
	}

	public void setSelectedPaths(List<String> paths) {
		selectedPaths = paths;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void replaceItem(int index,FileBean item){
		setData(index,item);
	}

	/**
	 * Same as deselectAll but without a redraw, so the caller must refresh the visible check
	 * boxes.
	 */
	public void clearSelection() {
		List<FileBean> dataList = getData();
		if (!ListUtils.isListEmpty(dataList)) {
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).setSelect(false);
				if(null!=listener){
					listener.onItemSelected(dataList.get(i));
				}
			}
		}
		allSelected = false;
	}

	/**
	 * Leaves the bean flags as they are and does not redraw.
	 */
	public void resetSelection() {
		selectMode=false;
		allSelected=false;
	}

	/**
	 * Generalises selectAll and deselectAll to a chosen value, with one redraw at the end.
	 */
	public void setAllSelected(boolean isSelect) {
		List<FileBean> list = getData();
		if (!ListUtils.isListEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(isSelect);
				if(null!=listener){
					listener.onItemSelected(list.get(i));
				}
			}
		}
		allSelected = isSelect;
		notifyDataSetChanged();
	}

	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}
}
