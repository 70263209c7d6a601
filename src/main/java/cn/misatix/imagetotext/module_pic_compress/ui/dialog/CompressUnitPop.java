/*
 * Top-anchored popup that lets the user pick a size unit from two values, 1 and 1024, shown
 * through CompressUnitAdapter. The constructor builds the content through onCreateContentView.
 * That method inflates pop_compress_unit and calls initViews to set up the RecyclerView, load the
 * values and attach the tap handler. A tap dismisses the popup, moves the adapter's highlight to
 * the tapped row and passes the tapped value to the SfxSizeSelectPop.SizeSelectListener set
 * through setListener.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.CompressUnitAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CompressUnitPop extends BasePopupWindow {

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    public CompressUnitAdapter adapter;
    public int selectedIndex = 0;

    public SfxSizeSelectPop.SizeSelectListener listener;

    public CompressUnitPop(Context context) {
        super(context);
        setContentView(onCreateContentView());
        this.context = context;
    }

    /**
     * Called from onCreateContentView once rootView is inflated. Every lookup below depends on it.
     */
    public final void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_size);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new CompressUnitAdapter();
        recyclerView.setAdapter(adapter);

        // 配置数据
        List<Integer> list = new ArrayList<>();
        // The order here fixes the positions: index 0 holds 1 (KB) and index 1 holds 1024 (MB).
        // The tap handler maps a position back through this same array.
        Integer[] sizes = new Integer[]{1,1024};
        for (int i = 0; i < sizes.length; i++) {
            list.add(sizes[i]);
        }
        adapter.setNewInstance(Arrays.asList(sizes));

        // 点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                dismiss(); // 隐藏弹窗

                // The field is reached through CompressUnitPop.this because the handler's
                // parameter named adapter hides it and is typed with wildcards.
                CompressUnitPop.this.adapter.setSelectedPosition(position);

                // With no listener set, a tap still dismisses the popup and moves the highlight,
                // but reports nothing.
                if (listener != null) {
                    listener.onSizeSelected(sizes[position]);
                }
            }
        });

        // 显示在顶部
        setPopupGravity(Gravity.TOP);

        setBackground(0);
    }

    public void setListener(SfxSizeSelectPop.SizeSelectListener listener) {
        this.listener = listener;
    }

    public View onCreateContentView() {
        rootView = createPopupById(cn.misatix.imagetotext.module_pic_compress.R.layout.pop_compress_unit);
        initViews();
        return rootView;
    }

    /**
     * Callback shape that takes the chosen unit value, for example 1024 for MB.
     */
    public interface OnSizeSelectListener {
        void onSizeSelected(int size);
    }
}
