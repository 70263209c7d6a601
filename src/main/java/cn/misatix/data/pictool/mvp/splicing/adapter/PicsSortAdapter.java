/*
 * Binds FileBean items into sortable rows that show a rounded thumbnail, a formatted creation time
 * and a drag handle. A finger-down on the handle passes the row's holder to the registered
 * DragStartListener so the caller can start a drag.
 */
package cn.misatix.data.pictool.mvp.splicing.adapter;

import android.graphics.Outline;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util3.TimeUtils;

public class PicsSortAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * The drag handle is also registered for child-click callbacks.
     */
    public PicsSortAdapter() {
        super(R.layout.item_file_sort);
        addChildClickViewIds(R.id.iv_drag);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileBean item) {
        ImageView img = helper.getView(R.id.iv_img);
        // Rounds the corners with a 10dp radius. setClipToOutline is needed to actually clip the
        // image to this shape.
        img.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ConvertUtils.dp2px(10.0F));
            }
        });
        img.setClipToOutline(true);
        Glide.with(getContext()).load(TextUtils.isEmpty(item.getOpImgPath()) ? item.getSrcImgPath() : item.getOpImgPath()).into(img);
        // createTime is treated as seconds. For example, 1,700,000,000 becomes 1,700,000,000,000
        // ms before formatting. When it is null, the time text is not set.
        if (item.getCreateTime() != null) {
            helper.setText(R.id.tv_time, TimeUtils.formatDateWith(item.getCreateTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        ImageView iv_drag = helper.getView(R.id.iv_drag);
        iv_drag.setOnTouchListener(new View.OnTouchListener() {
            //触摸才开始拖拽
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to ACTION_DOWN and returns false, so the touch is not consumed and
                // other handlers still receive it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (dragListener != null) {
                        dragListener.onStartDrag(helper);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 拖拽的处理
     */
    public interface DragStartListener {
        /**
         * Receives the holder of the row whose handle was touched.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
    /**
     * Null until setDragListener is called; touches on the handle are ignored until then.
     */
    public DragStartListener dragListener;
    public void setDragListener(DragStartListener dragListener) {
        this.dragListener = dragListener;
    }
}
