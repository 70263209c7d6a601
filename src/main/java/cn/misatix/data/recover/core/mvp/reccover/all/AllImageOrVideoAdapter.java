/*
 * Binds a RecyclerView list of FileBean rows with five view types: image cells (2), video cells
 * (5), two kinds of date header (3 and 4) and type 1 rows, which get no binding. Selection and
 * collapse state live on each FileBean's select and show flags. convert reads those flags to draw
 * checkboxes, covers and hidden rows, while the header click handlers write them to every cell
 * between the tapped header and the next one. Edit mode, switched by setEditMode or exitEditMode,
 * decides whether checkboxes and group-select controls appear. Callers read the selection through
 * getSelectedPaths or getSelectedFiles and hear of header taps through OnSelectListener.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.app.Activity;
import app.util3.AndroidVersion;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppHolder;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.data.recover.core.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;


import app.util3.DocumentFileResolver;
import app.recover2.MediaFileHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import helper.RecyclerAttacher;

import app.util3.AppLogger;
import util.FileNameUtils;
import app.util3.ListUtils;

public class AllImageOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * Read by convert at each bind; setEditMode rebinds every row, while assigning the field
     * directly leaves visible rows stale until they are rebound.
     */
    public boolean editMode = false;
    // 全选标志
    public boolean selectAll = false;
    /**
     * Overwritten with the item view's context on every convert call; toggleDateGroup reads it,
     * which works because a header has always been bound before it can be tapped.
     */
    public Context context;
    public List<FileBean> fileList = new ArrayList<>();
    public List<String> selectPaths;
    // 选择监听器
    public OnSelectListener listener;

    /**
     * Types 3 and 4 share the item_date layout, so they differ only in which parts of it convert
     * fills, shows and wires to clicks.
     */
    public AllImageOrVideoAdapter(@Nullable List<FileBean> data) {
        super(data);
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.cell_image_recover_anim);
        addItemType(3, R.layout.item_date);
        addItemType(4, R.layout.item_date);
        addItemType(5, R.layout.cell_video_recover);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        if (item == null) return;
        context = helper.itemView.getContext();
        switch (item.getItemType()) {
            case 1:
                break;
            case 2:
                CheckBox cb = helper.getView(R.id.cb_select);

                // The checked state is only refreshed while the box is visible, which is enough
                // because the box is hidden outside edit mode.
                if (this.editMode) {
                    helper.setVisible(R.id.cb_select, true);
                    cb.setChecked(item.isSelect());
                } else {
                    helper.setVisible(R.id.cb_select, false);

                }

                String path;
                // Prefers the thumbnail and falls back to the file's own path when the thumbnail
                // is null or empty.
                if (TextUtils.isEmpty(item.getThumbPath())) {
                    path = item.getPath();
                } else {
                    path = item.getThumbPath();
                }

                // Images load only for rows in an expanded group; a collapsed row skips Glide and
                // is sized to zero by setLayoutShown below.
                if (item.isShow()) {
                    // Paths MediaFileHelper reports as Android data paths are loaded through a
                    // DocumentFile Uri instead of a plain path; a missing document gets the
                    // default mipmap without attempting a load.
                    if (MediaFileHelper.isAndroidDataPath(path)) {
                        DocumentFile documentFile = DocumentFileResolver.getDocumentFile(context, path);
                        // When the document file does not exist, the default image is shown.
                        if (documentFile.exists()) {
                            ((RequestBuilder) Glide.with(context).load(documentFile.getUri())
                                    .error(R.mipmap.ic_def))
                                    .into((ImageView) helper.getView(R.id.my_image_view));
                        } else {
                            Glide.with(context).load(R.mipmap.ic_def)
                                    .into((ImageView) helper.getView(R.id.my_image_view));
                        }
                    } else {
                        ((RequestBuilder) Glide.with(context).load(path).error(R.mipmap.ic_def))
                                .into((ImageView) helper.getView(R.id.my_image_view));
                    }
                }
                ((TextView) helper.getView(R.id.imgChicunTextView)).setText(FileNameUtils.getDisplayText(item.getPath()));

                TextView imgDaxiaoTextView = helper.getView(R.id.imgDaxiaoTextView);
                // Size comes from the original path, not the thumbnail; for example 1536 bytes
                // with one decimal place shows as 1.5KB.
                long fileSize = FileUtils.getFileLength(item.getPath());
                // A size of zero or below shows no text.
                if (fileSize > 0) {
                    imgDaxiaoTextView.setText(ConvertUtils.byte2FitMemorySize(fileSize, 1));
                } else {
                    imgDaxiaoTextView.setText("");
                }

                ImageView ivCover = helper.getView(R.id.iv_cover);
                // The cover overlay follows the selection flag whether or not edit mode is on.
                ivCover.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);

                // A non-clickable checkbox lets a tap reach the row instead of flipping the box on
                // its own, so the shown state always comes from FileBean.
                cb.setClickable(false);
                RelativeLayout layout = helper.getView(R.id.ll_root);
                setLayoutShown(layout, item.isShow());
                break;
            case 3:
                // For headers the bean's name holds the date label.
                helper.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    helper.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
                } else {
                    helper.setText(R.id.tv_allselec, context.getString(R.string.all_select));
                }
                // The group-select text shows only in edit mode, and this header type never shows
                // the check icon.
                helper.setVisible(R.id.tv_allselec, editMode);
                helper.setGone(R.id.iv_file_selec, true);
                // Both the date container and the text run the same group toggle; listeners are
                // set on every bind so a recycled holder captures this row's item and helper, and
                // the toggle itself ignores taps outside edit mode.
                helper.getView(R.id.ll_container_date).setOnClickListener(view -> {
                    toggleDateGroup(item, helper, view);
                });
                helper.getView(R.id.tv_allselec).setOnClickListener(view -> {
                    toggleDateGroup(item, helper, view);
                });
                break;
            case 4:
                helper.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                } else {
                    helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                }
                // The expand arrow is always shown; the check icon only in edit mode.
                helper.setVisible(R.id.iv_show, true);
                helper.setVisible(R.id.iv_file_selec, editMode);
                helper.getView(R.id.iv_file_selec).setOnClickListener(view -> {
                    toggleItemSelect(item, helper, view);
                });
                ImageView imageViewExpand = helper.getView(R.id.iv_show);
                // 90 degrees marks an expanded group and 0 a collapsed one, matching the angles
                // toggleDateExpand sets.
                if (item.isShow()) {
                    imageViewExpand.setRotation(90f);
                } else {
                    imageViewExpand.setRotation(0f);
                }
                // Expanding or collapsing works at any time, not only in edit mode.
                helper.getView(R.id.ll_container_date).setOnClickListener(view -> {
                    toggleDateExpand(item, imageViewExpand, helper, view);
                });
                break;
            case 5:
                // 视频
                final ImageView imageView = helper.getView(R.id.my_image_view);
                View llRoot = helper.getView(R.id.ll_root);
                // The cast requires getContext() to return an Activity, or it throws
                // ClassCastException; on a 1080 px wide screen each thumbnail becomes a 270 px
                // square.
                int screenWidth = ((Activity) getContext()).getResources().getDisplayMetrics().widthPixels;
                int width = screenWidth / 4;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                imageView.setLayoutParams(params);
                // Size is reset before the show check, so a recycled view that was collapsed to
                // zero gets its quarter width back when shown, and a hidden row is then zeroed by
                // setLayoutShown.
                llRoot.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (item.isShow()) {
                    llRoot.setVisibility(View.VISIBLE);
                } else {
                    setLayoutShown(llRoot, false);
                }
                // On scoped storage, paths containing Android/data load through a DocumentFile
                // Uri; every other case loads the path directly. Unlike images, videos load even
                // when collapsed.
                if (AndroidVersion.isScopedStorage()) {
                    if (item.getPath().contains("Android/data")) {
                        DocumentFile documentFile = DocumentFileResolver.getDocumentFile(imageView.getContext(), item.getPath());
                        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(documentFile.getUri()).centerCrop()).error(R.mipmap.ic_def)).into(imageView);
                    } else {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(item.getPath()).centerCrop())
                                .error(R.mipmap.ic_def)).into(imageView);
                    }
                } else {
                    ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(item.getPath()).centerCrop())
                            .error(R.mipmap.ic_def)).into(imageView);
                }

                TextView    videoDaxiaoTextView = helper.getView(R.id.imgDaxiaoTextView);
                // A failing length lookup is printed and logged through AppLogger with the
                // exception message, and the size text is then left unchanged.
                try {
                    long videoSize = FileUtils.getFileLength(item.getPath());
                    // Unlike image cells, a size of zero is shown here; only a negative length
                    // leaves the text empty.
                    videoDaxiaoTextView.setText(videoSize >= 0 ? ConvertUtils.byte2FitMemorySize(videoSize, 1) : "");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                }

                TextView    videoChicunTextView = helper.getView(R.id.imgChicunTextView);
                // The second line shows the file extension, where image cells show the display
                // name.
                videoChicunTextView.setText(FileUtils.getFileExtension(item.getPath()));

                ImageView ivCoverVide = helper.getView(R.id.iv_cover);
                ivCoverVide.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
                final CheckBox videoCb = helper.getView(R.id.cb_select);
                // INVISIBLE rather than GONE keeps the checkbox's space, so the layout does not
                // shift when edit mode changes.
                videoCb.setVisibility(this.editMode ? View.VISIBLE : View.INVISIBLE);
                // Clears any listener left from an earlier use of this recycled box, so the
                // programmatic setChecked below cannot trigger it.
                videoCb.setOnCheckedChangeListener(null);
                videoCb.setChecked(item.isSelect());
                videoCb.setClickable(false);

                break;
        }
    }

    /**
     * Hides a row by making it GONE with zero width and height, or restores full width and wrapped
     * height; a null view is ignored, but the view must already have LayoutParams because they are
     * edited in place.
     */
    public final void setLayoutShown(View layout, boolean show) {
        if (layout == null) {
            return;
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (show) {
            layout.setVisibility(View.VISIBLE);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layout.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        layout.setLayoutParams(params);
    }

    /**
     * Called with the header bean after a group selection toggle or an expand toggle.
     */
    public interface OnSelectListener {
        void onSelectChanged(FileBean fileBean);

    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Collects the paths of selected image and video rows in list order; selected headers and type
     * 1 rows are skipped, and an empty list means nothing is selected.
     */
    public List<String> getSelectedPaths() {
        final List<String> list = new ArrayList<String>();
        List<FileBean> data = getData();
        Iterator<FileBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            FileBean next = iterator.next();
            if (next.isSelect()) {
                if (next.getItemType() == 2 || next.getItemType() == 5) {
                    list.add(next.getPath());
                }
            }
        }
        return list;
    }

    /**
     * Same filter as getSelectedPaths, but returns the beans themselves, so changes to them change
     * the adapter's data.
     */
    public List<FileBean> getSelectedFiles() {
        final List<FileBean> list = new ArrayList<FileBean>();
        List<FileBean> data = getData();
        Iterator<FileBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            FileBean next = iterator.next();
            if (next.isSelect()) {
                if (next.getItemType() == 2 || next.getItemType() == 5) {
                    list.add(next);
                }
            }
        }
        return list;
    }

    /**
     * Rebinds every row so checkboxes and header controls appear or disappear together.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Marks every row, headers included, so after the refresh header icons and select-all texts
     * agree with the cells.
     */
    public void setAllSelected(boolean isAllSelect) {
        List<FileBean> data = getData();
        if (!ListUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(isAllSelect);
            }
        }
        selectAll = isAllSelect;
        notifyDataSetChanged();
    }

    /**
     * 替换指定位置的条目
     */
    public void updateItem(int index, FileBean bean) {
        setData(index, bean);
    }

    /**
     * Does the same as setAllSelected(true).
     */
    public void selectAllItems() {
        List<FileBean> data = getData();
        if (!ListUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(true);
            }
        }
        selectAll = true;

        this.notifyDataSetChanged();
    }

    public void deselectAllItems() {
        List<FileBean> data = getData();
        if (!ListUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        selectAll = false;
        this.notifyDataSetChanged();
    }

    /**
     * 清除选择状态，但不通知UI变化
     */
    public void clearSelectionSilently() {
        // The caller must refresh the list afterwards; until then visible checkboxes and covers
        // still show the old selection.
        List<FileBean> data = getData();
        if (!ListUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        selectAll = false;
        // 不调用 notifyDataSetChanged()
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Only the two flags are reset; item select flags stay, so selected covers still show and
        // getSelectedFiles still returns them until the selection is cleared.
        editMode = false;
        selectAll = false;
        this.notifyDataSetChanged();
    }

    /**
     * Flips the type 4 header, then copies its new state to each following type 2 or 5 row until
     * the next header. Type 1 rows are passed over. Each of those rows is rebound, so its
     * checkbox and cover show the new state.
     */
    private void toggleItemSelect(FileBean item, BaseViewHolder helper, View view) {
        // The header is flipped first so each following cell copies the new value.
        item.setSelect(!item.isSelect());
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
        } else {
            helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
        }
        // Walks forward from the header: with rows [4, 2, 1, 5, 4] at positions 0 to 4, tapping
        // position 0 sets positions 1 and 3, skips the type 1 row at 2 and stops at the header at
        // 4.
        int position = helper.getAdapterPosition();
        for (int index = position + 1; index < getData().size(); index++) {
            if (getItemViewType(index) == 2 || getItemViewType(index) == 5) {
                getData().get(index).setSelect(item.isSelect());
                // The lookup returns null when the row is off screen or has no such view;
                // notifyItemChanged rebinds the row either way.
                ImageView imageViewSub = (ImageView) getViewByPosition(index, R.id.iv_file_selec);
                if (imageViewSub != null) {
                    if (getData().get(index).isSelect()) {
                        imageViewSub.setImageResource(R.mipmap.check_s);
                    } else {
                        imageViewSub.setImageResource(R.mipmap.check_un);
                    }
                }
                notifyItemChanged(index);
            } else if (getItemViewType(index) == 3 || getItemViewType(index) == 4) {
                break;
            }
        }
        // The listener gets the header bean, not the cells it changed.
        if (listener != null) {
            listener.onSelectChanged(item);
        }
    }

    private void toggleDateGroup(FileBean item, BaseViewHolder helper, View view) {
        // Taps outside edit mode do nothing, so browsing the list cannot change the selection.
        if (!editMode) {
            return;
        }
        item.setSelect(!item.isSelect());
        if(item.isSelect()) {
            helper.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
        } else {
            helper.setText(R.id.tv_allselec, context.getString(R.string.all_select));
        }
        // Same forward walk as toggleItemSelect, stopping at the next header of either type.
        int position = helper.getAdapterPosition();
        for (int index = position + 1; index < getData().size(); index++) {
            if (getItemViewType(index) == 2 || getItemViewType(index) == 5) {
                getData().get(index).setSelect(item.isSelect());
                ImageView imageViewSub = (ImageView) getViewByPosition(index, R.id.iv_file_selec);
                if (imageViewSub != null) {
                    if (getData().get(index).isSelect()) {
                        imageViewSub.setImageResource(R.mipmap.check_s);
                    } else {
                        imageViewSub.setImageResource(R.mipmap.check_un);
                    }
                }
                notifyItemChanged(index);
            } else if (getItemViewType(index) == 3 || getItemViewType(index) == 4) {
                break;
            }
        }
        if (listener != null) {
            listener.onSelectChanged(item);
        }
    }

    private void toggleDateExpand(FileBean item, ImageView imageViewExpand, BaseViewHolder helper, View view) {
        // Flips the group's show flag and copies it to each following cell up to the next header,
        // resizing on-screen cells in place.
        item.setShow(!item.isShow());
        if (item.isShow()) {
            imageViewExpand.setRotation(90f);
        } else {
            imageViewExpand.setRotation(0f);
        }
        int position = helper.getAdapterPosition();
        for (int index = position + 1; index < getData().size(); index++) {
            if (getItemViewType(index) == 2 || getItemViewType(index) == 5) {
                getData().get(index).setShow(item.isShow());
                FileBean fileBeanChild = getData().get(index);
                // When the cell's fl_pic frame cannot be found (off screen or not in its layout),
                // the row is rebound so convert applies the flag; otherwise it is resized directly
                // without a rebind.
                FrameLayout parentLayout = (FrameLayout) getViewByPosition(index, R.id.fl_pic);
                ImageView imageViewChild = null;
                if (parentLayout != null) {
                    imageViewChild = (ImageView) parentLayout.findViewById(R.id.iv_pic);
                }
                if (parentLayout == null) {
                    notifyItemChanged(index);
                    continue;
                }
                // Same sizing rule as setLayoutShown, applied to the inner frame rather than the
                // row root.
                ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
                if (getData().get(index).isShow()) {
                    parentLayout.setVisibility(View.VISIBLE);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    parentLayout.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                }
                parentLayout.setLayoutParams(params);
            } else if (getItemViewType(index) == 3 || getItemViewType(index) == 4) {
                break;
            }
        }
        // The listener is called here too, although the selection did not change.
        if (listener != null) {
            listener.onSelectChanged(item);
        }
    }

    // Getter方法
    public boolean isSelectAll() {
        // Reflects only the last bulk select, deselect or exitEditMode call, not group or single
        // toggles.
        return selectAll;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Passes both header types, 3 and 4, to RecyclerAttacher.
        RecyclerAttacher.attach(recyclerView, this, 3);
        RecyclerAttacher.attach(recyclerView, this, 4);
    }

    public void setSelectPaths(List<String> tmpSelectList) {
        this.selectPaths = tmpSelectList;
    }
}
