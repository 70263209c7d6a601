/*
 * Shows a popup list of fixed size values and reports the one the user taps. The constructor
 * builds the content through onCreateContentView(), which inflates pop_sfx_size_select, stores it
 * in contentView and then runs initView() to fill the RecyclerView and attach the click handler. A
 * tap closes the popup, marks the row in the adapter and passes the matching value to the
 * SizeSelectListener, if one is set.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.SfxSizeAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * desc: 选择生成文件大小
 */
public class SfxSizeSelectPop extends BasePopupWindow {

    public View contentView;
    public SfxSizeAdapter adapter;
    public RecyclerView recyclerView;
    public int selectedPosition = 0;
    public SizeSelectListener listener;
    public Context context;

    public SfxSizeSelectPop(Context context) {
        super(context);
        setContentView(onCreateContentView());
        this.context = context;
    }

    /**
     * Builds the size list and click handling. It reads contentView, so it must only run after
     * onCreateContentView() has assigned it.
     */
    public final void initView() {
        recyclerView = contentView.findViewById(R.id.rv_size);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new SfxSizeAdapter();
        recyclerView.setAdapter(adapter);
        List<Integer> sizes = new ArrayList<>();
        // One array backs both the adapter rows and the click lookup, so a row position indexes it
        // directly: tapping position 3 reports 24.
        final Integer[] sizes_all = {0, 5, 10, 24, 50, 100, 500};
        for (int i = 0; i < sizes_all.length; i++) {
            sizes.add(sizes_all[i]);
        }
        adapter.setNewInstance(Arrays.asList(sizes_all));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                // Closing and marking run before the null check, so both happen even when no
                // listener is set.
                dismiss();
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onSizeSelected(sizes_all[position]);
                }
            }
        });
        // 设置popup属性
        setPopupGravity(Gravity.TOP);
        setBackground(0);
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.pop_sfx_size_select);
        initView();
        return contentView;
    }

    /**
     * Replaces any earlier listener, and the click handler reads the field at tap time, so this
     * can be called any time after construction.
     */
    public void setListener(SizeSelectListener listener) {
        this.listener = listener;
    }

    // 回调接口
    public interface SizeSelectListener {
        /**
         * Receives the value taken from the array, not the row position.
         */
        void onSizeSelected(int size);
    }
}
