/*
 * Shows the caller's list of selected file names in a bottom popup, with a delete control on each
 * row and a count in the title. The popup holds the caller's List object itself, so a confirmed
 * removal shrinks that same list and the caller sees the change. Each removal goes through a
 * reusable confirmation dialog. After the caller edits the list on its own, refreshData re-syncs
 * the rows and the count.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.SlideAnimations;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ZipFileListAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 已选文件列表弹窗
 */
public class ZipFileListPopup extends BasePopupWindow {

    /**
     * Kept for building the confirmation dialog and showing toasts.
     */
    public Context context;

    // UI 组件
    public View rootView;
    public TextView closeView, titleView;
    public RecyclerView fileRecycler;
    public Button sureButton;

    // 适配器
    public ZipFileListAdapter fileAdapter;

    // 数据
    public List<String> fileNames;
    /**
     * Created on the first removal request and reused; its click listener is replaced on each use.
     */
    public BaseHitDialog confirmDialog;

    public ZipFileListPopup(Context context, List<String> fileNames) {
        super(context);
        setContentView(onCreateContentView());
        this.fileNames = fileNames;
        this.context = context;

        setPopupGravity(Gravity.BOTTOM);

        // This relies on onCreateContentView() having set rootView before these lookups. rootView
        // therefore must stay without a field initializer, which would overwrite it after
        // super(context).
        closeView = rootView.findViewById(R.id.tv_close);
        fileRecycler = rootView.findViewById(R.id.rv_file);
        sureButton = rootView.findViewById(R.id.btn_sure);
        titleView = rootView.findViewById(R.id.tv_title);

        fileRecycler.setLayoutManager(new LinearLayoutManager(context));
        fileAdapter = new ZipFileListAdapter();
        fileRecycler.setAdapter(fileAdapter);
        // The title is not written here; it keeps the layout's text until updateTitle runs through
        // refreshData or a removal.
        fileAdapter.setList(fileNames);
        fileAdapter.setOnItemChildClickListener(this::onItemChildClick);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Confirm and close both just call dismiss(). Removals have already been applied to the
        // list.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int index) {
        // Only taps on the delete icon inside a row react; index is the row's position in
        // fileNames.
        if (view.getId() == R.id.iv_del) {
            showDeleteConfirm(index);
        }
    }

    public void updateTitle() {
        // Three names give the text "已选文件列表(3个)".
        titleView.setText("已选文件列表(" + fileNames.size() + "个)");
    }

    /**
     * Shows the list as it is now (the caller may have changed it) and its count.
     */
    public void refreshData() {
        fileAdapter.setList(fileNames);
        updateTitle();
    }

    public View onCreateContentView() {
        rootView = createPopupById(R.layout.pop_zip_filelist);
        return rootView;
    }

    /**
     * 显示删除确认对话框
     */
    public final void showDeleteConfirm(int position) {
        if (confirmDialog == null) {
            // Built once with its fixed texts; later calls reuse it.
            confirmDialog = new BaseHitDialog(context, "确认移除该文件吗？", "取消", "确定");
        }

        // Rebinding on every call makes the right button remove the row tapped this time, not the
        // one captured when the dialog was first built.
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // Removes by index from the caller's list: [a, b, c] with position 1 becomes [a,
                // c], and the title then shows 2.
                fileNames.remove(position);
                fileAdapter.setList(fileNames);
                confirmDialog.dismiss();
                Toast.makeText(context, "移除文件成功", Toast.LENGTH_SHORT).show();
                updateTitle();
            }

            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return SlideAnimations.createTranslateYAnimation(0f, 1f);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return SlideAnimations.createTranslateYAnimation(1f, 0f);
    }
}
