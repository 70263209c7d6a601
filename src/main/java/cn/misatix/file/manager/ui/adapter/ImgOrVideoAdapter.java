/*
 * Binds a media grid in which date headers (types 3 and 4) group the cells that follow them (types
 * 2 and 5). Each FileBean stores its own selection and "show" (expanded) flags. The header click
 * handlers walk getData forward from the header's adapter position and stop at the next header. On
 * the way they update each cell's bean, patch any cell view that is on screen through
 * getViewByPosition, and report the cell to the listener. Cells that are off screen pick up the
 * new state on their next bind. Header types are registered with RecyclerAttacher, and drag
 * selection enters through updateSelectState.
 */
package cn.misatix.file.manager.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.FileIconHelper;
import util.FileNameUtils;
import app.util3.ListUtils;
import app.util3.TimeUtils;

import helper.RecyclerAttacher;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
	public Context context;
	/**
	 * Read on each bind to show or hide check boxes. setSelectMode redraws the grid, and
	 * resetSelection redraws it too.
	 */
	public boolean selectMode = false;

	public boolean allSelected = false;

	public List<FileBean> cachedItems = new ArrayList<>();

	/**
	 * When non-empty, a type 5 cell takes its selection from whether its path is in this list each
	 * time it binds, overriding the bean's own flag.
	 */
	public List<String> selectedPaths;

	/**
	 * May be null. Every call site checks it, and the static getListener returns it unchanged.
	 */
	public OnItemSelectListener listener;

	public ImgOrVideoAdapter(@Nullable List<FileBean> data) {
		super(data);
		addItemType(1, R.layout.item_filemanger_line);
		addItemType(2, R.layout.item_images_video_list);
		addItemType(3, R.layout.item_date);
		addItemType(4, R.layout.item_date);
		addItemType(5, R.layout.item_images_video_list);
		// The check box is both registered for library child clicks and given a direct
		// OnClickListener in convert.
		addChildClickViewIds(R.id.iv_file_selec);
	}

	/**
	 * Beans are updated first. Cells on screen are repainted at once, and the final
	 * notifyDataSetChanged rebinds them all.
	 */
	public void selectAll() {
		List<FileBean> list = getData();
		if (!ListUtils.isListEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(true);
				// getViewByPosition returns null for rows that are not on screen. Those rows read
				// the bean flag when they next bind.
				ImageView ivFileSelec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
				if (ivFileSelec != null) {
					ivFileSelec.setImageResource(R.mipmap.check_s);
				}
				if(null!=listener){
					listener.onItemSelected(list.get(i));
				}
			}
		}
		allSelected = true;
		notifyDataSetChanged();
	}

	/**
	 * Unlike selectAll, there is no full redraw here: only cells on screen are repainted, and the
	 * others update on their next bind.
	 */
	public void deselectAll() {
		List<FileBean> list = getData();
		if (!ListUtils.isListEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(false);
				ImageView ivFileSelec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
				if (ivFileSelec != null) {
					ivFileSelec.setImageResource(R.mipmap.check_un);
				}
				if(null!=listener){
					listener.onItemSelected(list.get(i));
				}
			}
		}
		allSelected = false;
	}


	@Override
	public void convert(@NonNull BaseViewHolder holder, FileBean item) {
		// Cached because the header cases need getString inside their click handlers.
		context = holder.itemView.getContext();
		switch (item.getItemType()) {
			case 1:
				break;
			case 2:
				if(item.isSelect()){
					holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_s);
				}else{
					holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_un);
				}
				if (selectMode) {
					holder.setVisible(R.id.iv_file_selec,true);
				} else {
					holder.setVisible(R.id.iv_file_selec,false);
				}
				// The icon loads only for expanded cells. setLayoutVisible below hides the frame
				// of a collapsed cell.
				if (item.isShow()) {
					FileIconHelper.setFileIcon(holder.getView(R.id.iv_pic), item.getPath());
				}
				// The handler is reinstalled on each bind and captures the bean bound now. It
				// flips the flag and repaints in place without a rebind.
				holder.getView(R.id.iv_file_selec).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.setSelect(!item.isSelect());
						if(item.isSelect()){
							holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_s);
						}else{
							holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_un);
						}
						if (getListener(ImgOrVideoAdapter.this) != null) {
							getListener(ImgOrVideoAdapter.this).onItemSelected(item);
						}
					}
				});
				setLayoutVisible((FrameLayout) holder.getView(R.id.fl_pic), item.isShow());
				break;
			case 3:
				holder.setText(R.id.tv_date,item.getName());
				// The header bean's own flag records whether its group was last selected, and it
				// decides the toggle label.
				if (item.isSelect()) {
					holder.setText(R.id.tv_allselec,context.getString(R.string.all_select_cancel));
				} else {
					holder.setText(R.id.tv_allselec,context.getString(R.string.all_select));
				}
				holder.setVisible(R.id.tv_allselec,true);

				// The label is shown only in select mode.
				holder.setVisible(R.id.tv_allselec, selectMode);
				holder.setGone(R.id.iv_file_selec,true);
				// Toggles the selection of every item up to the next date header
				View.OnClickListener allselectClickListener = v -> {
					// The row container carries the same handler, so taps on the header outside
					// select mode must do nothing.
					if (!selectMode) {
						return;
					}
					item.setSelect(!item.isSelect());
					if (item.isSelect()) {
						holder.setText(R.id.tv_allselec,context.getString(R.string.all_select_cancel));
					} else {
						holder.setText(R.id.tv_allselec,context.getString(R.string.all_select));
					}
					// Example: header at 4, cells at 5 to 9, next header at 10. Cells 5 to 9 get
					// the header's new flag and the loop stops at 10. Type 1 rows are passed over
					// without ending the walk.
					for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
						if (getItemViewType(i) == 2 || getItemViewType(i) == 5) {
							getData().get(i).setSelect(item.isSelect());
							if(null!=listener){
								listener.onItemSelected(getData().get(i));
							}
							ImageView ivFileSelec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
							if (ivFileSelec != null) {
								if (getData().get(i).isSelect()) {
									ivFileSelec.setImageResource(R.mipmap.check_s);
								}else{
									ivFileSelec.setImageResource(R.mipmap.check_un);
								}
							}
						} else if (getItemViewType(i) == 3 || getItemViewType(i) == 4) {
							break;
						}
					}
				};
				holder.getView(R.id.tv_allselec).setOnClickListener(allselectClickListener);
				holder.getView(R.id.ll_container_date).setOnClickListener(allselectClickListener);
				break;
			// Carries a group check box and an expand arrow. The check box toggles the group's
			// selection and a tap on the row toggles whether its cells are expanded.
			case 4:
				holder.setText(R.id.tv_date,item.getName());
				if (item.isSelect()) {
					holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
				} else {
					holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
				}
				holder.setVisible(R.id.iv_show,true);
				holder.setVisible(R.id.iv_file_selec, selectMode);
				holder.getView(R.id.iv_file_selec).setOnClickListener(v -> {
					item.setSelect(!item.isSelect());
					if (item.isSelect()) {
						holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
					} else {
						holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
					}
					// The same forward walk as the type 3 header: it ends at the next header of
					// type 3 or 4.
					for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
						if (getItemViewType(i) == 2 || getItemViewType(i) == 5) {
							getData().get(i).setSelect(item.isSelect());
							if(null!=listener){
								listener.onItemSelected(getData().get(i));
							}
							ImageView ivFileSelec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
							if (ivFileSelec != null) {
								if (getData().get(i).isSelect()) {
									ivFileSelec.setImageResource(R.mipmap.check_s);
								}else{
									ivFileSelec.setImageResource(R.mipmap.check_un);
								}
							}
						} else if (getItemViewType(i) == 3 || getItemViewType(i) == 4) {
							break;
						}
					}
				});

				// 90 degrees marks an expanded group and 0 a collapsed one. The click handler
				// below rotates this same view.
				ImageView ivshow=holder.getView(R.id.iv_show);
				if(item.isShow()){
					ivshow.setRotation(90);
				}else{
					ivshow.setRotation(0);
				}
				// Expands or collapses every item up to the next date header
				View.OnClickListener showClickListener = v -> {
					item.setShow(!item.isShow());

					if(item.isShow()){
						ivshow.setRotation(90);
					}else{
						ivshow.setRotation(0);
					}
					for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
						if (getItemViewType(i) == 2 || getItemViewType(i) == 5) {
							getData().get(i).setShow(item.isShow());
							FileBean fileBean = getData().get(i);

							FrameLayout flPic = (FrameLayout) getViewByPosition(i, R.id.fl_pic);
							ImageView ivPic = null;
							if(null!=flPic){
								ivPic=flPic.findViewById(R.id.iv_pic);
							}
							// A cell that is off screen cannot be resized directly, so it is
							// rebound, and setLayoutVisible then applies the bean's new show flag.
							if (flPic == null) {
								notifyItemChanged(i);
								continue;
							}
							// Same rule as setLayoutVisible: an expanded cell is full width and
							// wraps its content, while a collapsed one is GONE with a size of
							// zero.
							ViewGroup.LayoutParams layoutParams = flPic.getLayoutParams();
							
							if (getData().get(i).isShow()) {
								flPic.setVisibility(View.VISIBLE);
								layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
								layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							} else {
								flPic.setVisibility(View.GONE);
								layoutParams.height = 0;
								layoutParams.width = 0;
							}

							flPic.setLayoutParams(layoutParams);


						} else if (getItemViewType(i) == 3 || getItemViewType(i) == 4) {
							break;
						}
					}
					// The listener receives the header bean after an expand toggle, not the cells
					// inside it.
					if (getListener(ImgOrVideoAdapter.this) != null) {
						getListener(ImgOrVideoAdapter.this).onItemSelected(item);
					}
				};
				holder.getView(R.id.ll_container_date).setOnClickListener(showClickListener);
				break;
			case 5:
				// An empty or null selectedPaths leaves the bean's flag untouched.
				if(!ListUtils.isListEmpty(selectedPaths)){
					if(selectedPaths.contains(item.getPath())){
						item.setSelect(true);
					}else{
						item.setSelect(false);
					}
				}
				holder.setVisible(R.id.iv_video,true);
				holder.setVisible(R.id.tv_duration,true);
				holder.setText(R.id.tv_duration,TimeUtils.formatMillisAsMinSec(item.getDuration()));

				// Zero duration replaces the time text with the file's extension. Below, Glide
				// loads thumbPath, or the file path when thumbPath is empty, and shows pic_def on
				// error.
				if(item.getDuration()==0){
					holder.setText(R.id.tv_duration, FileNameUtils.getExtension(item.getPath()));
				}
				if(item.isSelect()){
					holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_s);
				}else{
					holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_un);
				}
				if (selectMode) {
					holder.setVisible(R.id.iv_file_selec,true);
				} else {
					holder.setVisible(R.id.iv_file_selec,false);
				}
				((RequestBuilder) Glide.with(getContext()).load(TextUtils.isEmpty(item.getThumbPath())?item.getPath():item.getThumbPath()).error(R.mipmap.pic_def)).into((ImageView) holder.getView(R.id.iv_pic));

				holder.getView(R.id.iv_file_selec).setOnClickListener(v -> {
							item.setSelect(!item.isSelect());
							if(item.isSelect()){
								holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_s);
							}else{
								holder.setImageResource(R.id.iv_file_selec,  R.mipmap.check_un);
							}
							if (getListener(ImgOrVideoAdapter.this) != null) {
								getListener(ImgOrVideoAdapter.this).onItemSelected(item);
							}
						}
				);
				setLayoutVisible((FrameLayout) holder.getView(R.id.fl_pic), item.isShow());
				break;
		}
	}

	/**
	 * 创建一个监听器接口。
	 */
	public interface OnItemSelectListener {
		void onItemSelected(FileBean item);
	}

	/**
	 * Lets the click lambdas read the listener field at the moment of the click, not at the moment
	 * of the bind.
	 */
	public static OnItemSelectListener getListener(ImgOrVideoAdapter imgOrVideoAdapter) {
		return imgOrVideoAdapter.listener;
	}

	/**
	 * 设置监听
	 * @param listener ImgOrVideoAdapter.OnItemSelectListener
	 */
	public void setOnSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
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
	 * The result is rebuilt from bean flags on each call and takes only cell types 2 and 5.
	 */
	public List<String> getSelectedPaths() {
		List<String> selectedPaths = new ArrayList<>();
		List<FileBean> data = getData(); // 获取当前列表数据
			for (FileBean item : data) {
				if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
					selectedPaths.add(item.getPath());
				}
			}

		new StringBuilder().append("list.size():").append(selectedPaths.size());
		return selectedPaths;
	}

	public void setSelectedPaths(List<String> paths) {
		selectedPaths = paths;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Registers both header types on each attach, the same calls that setRecyclerView makes.
		RecyclerAttacher.attach(recyclerView, this, 3);
		RecyclerAttacher.attach(recyclerView, this, 4);
	}

	/**
	 * Sets the selection of the row at an adapter position (drag selection), redraws it and tells
	 * the listener. Rows without a check box (date headers, lines) take no selection.
	 */
	public boolean updateSelectState(int position, boolean isSelected) {
		// position counts the library's header views, so with one header view position 5 maps to
		// data index 4. The method returns false outside the data and for rows without a check
		// box, and true for cells even when nothing changes. The listener and redraw fire only on
		// a real change, so dragging across the same cell repeatedly reports it once.
		int index = position - getHeaderLayoutCount();
		if (index < 0 || index >= getData().size()) {
			return false;
		}
		FileBean item = getData().get(index);
		if (item.getItemType() != 2 && item.getItemType() != 5) {
			return false;
		}
		if (item.isSelect() != isSelected) {
			item.setSelect(isSelected);
			notifyItemChanged(position);
			if (listener != null) {
				listener.onItemSelected(item);
			}
		}
		return true;
	}

	/**
	 * Date headers take whole lines of the grid the adapter is shown in.
	 */
	public void setRecyclerView(RecyclerView recyclerView) {
		RecyclerAttacher.attach(recyclerView, this, 3);
		RecyclerAttacher.attach(recyclerView, this, 4);
	}

	public void replaceItem(int index,FileBean item){
		setData(index,item);
	}

	/**
	 * Clears bean flags only: it calls no listener and does no redraw.
	 */
	public void clearSelection() {
		List<FileBean> dataList = getData();
		if (!ListUtils.isListEmpty(dataList)) {
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).setSelect(false);
			}
		}
		allSelected = false;
	}

	/**
	 * Redraws so the check boxes hide, but keeps each bean's selection flag.
	 */
	public void resetSelection() {
		selectMode=false;
		allSelected=false;
		notifyDataSetChanged();
	}

	/**
	 * Reports every bean, header beans included, and does not redraw, so the caller must refresh
	 * the views.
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
	}

	/**
	 * Does nothing for a null layout. Hiding sets GONE and a size of 0 by 0, so the grid cell
	 * leaves no gap.
	 */
	public final void setLayoutVisible(FrameLayout layout, boolean isVisible) {
		if (layout == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		if (isVisible) {
			layout.setVisibility(View.VISIBLE);
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			layout.setVisibility(View.GONE);
			layoutParams.height = 0;
			layoutParams.width = 0;
		}
		layout.setLayoutParams(layoutParams);
	}



}
