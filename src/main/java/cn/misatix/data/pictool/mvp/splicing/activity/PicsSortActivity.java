/*
 * Lets the user reorder a list of pages by dragging and hands the new order back to the caller.
 * The list arrives under "data" and is shown by PicsSortAdapter. Long press dragging is off, so a
 * drag starts only when the adapter calls onStartDrag. CustomItemTouchCallback swaps entries in
 * fileList as rows pass each other, which keeps the list in step with the screen; "完成" returns it
 * under "data" with RESULT_OK, while the back icon closes with no result.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.splicing.adapter.PicsSortAdapter;

import j.BasePresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片排序
 */

public class PicsSortActivity extends BaseActivity<BasePresenter> implements PicsSortAdapter.DragStartListener, View.OnClickListener {

    public ImageView navLeftIcon;
    public TextView titleView;
    public TextView rightActionView;
    public RelativeLayout navBar;
    /**
     * Reordered in place by onMove, and this same list object is sent back as the result.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public RecyclerView filesRecyclerView;
    public PicsSortAdapter sortAdapter;
    /**
     * Built in setupRecyclerView; onStartDrag depends on it being attached first.
     */
    public ItemTouchHelper itemTouchHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pics_sort;
    }

    @Override
    public void initWidget() {
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        initView();
        titleView.setText("排序");
        rightActionView.setText("完成");
        rightActionView.setVisibility(View.VISIBLE);

    }

    @Override
    public void initEventAndData() {
        fileList = (List<FileBean>) getIntent().getSerializableExtra("data");
        setupRecyclerView();
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    public final void initView() {
        navLeftIcon = findViewById(R.id.iv_navigation_bar_left);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        rightActionView = findViewById(R.id.tv_navigation_bar_right);
        navBar = findViewById(R.id.rl_navigation_bar);
        filesRecyclerView = findViewById(R.id.rv_file);
        navLeftIcon.setOnClickListener(this);
        rightActionView.setOnClickListener(this);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Because isLongPressDragEnabled returns false, this adapter callback is the only way a
        // drag begins.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View v) {
        if (isFastRepeatClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_navigation_bar_left) {
            // Closing with no result leaves the caller's order unchanged.
            finish();
        } else if (viewId == R.id.tv_navigation_bar_right) {
            // The launching intent carries the result, so its other extras go back as well.
            Intent intent = getIntent();
            intent.putExtra("data", (Serializable) fileList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public final void setupRecyclerView() {
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sortAdapter = new PicsSortAdapter();
        filesRecyclerView.setAdapter(sortAdapter);
        // The adapter holds the same list that onMove swaps, so data and rows stay aligned.
        sortAdapter.setNewData(fileList);
        sortAdapter.setDragListener(this);

        ItemTouchHelper.Callback callback = new CustomItemTouchCallback();
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(filesRecyclerView);
    }


    public class CustomItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Vertical lists drag up or down with no swipe; horizontal lists drag left or right
            // and are given up and down swipe flags.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final int dragFlags;
                final int swipeFlags;
                int orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
                if (LinearLayoutManager.VERTICAL != orientation) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = 0;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            // Layout managers that are not linear allow dragging in all four directions and no
            // swipe.
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                    | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Moves the item by adjacent swaps so the rows between shift one place. Example:
            // [A,B,C,D] from 1 to 3 swaps (1,2) then (2,3), giving [A,C,D,B].
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            if (fromPosition > toPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(fileList, i, i - 1);
                }
            } else {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(fileList, i, i + 1);
                }
            }
            // Returning true lets ItemTouchHelper treat the target position as the item's new
            // place during the drag.
            sortAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

    }
}
