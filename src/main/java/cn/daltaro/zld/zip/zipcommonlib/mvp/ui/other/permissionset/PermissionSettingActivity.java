/*
 * Shows a settings screen listing storage read and write permissions with whether each is granted.
 * Setup finds the views, builds one entry per permission from three parallel arrays, and passes
 * the list to the presenter, which sets each granted flag and calls showPermissions to load the
 * adapter. The built list stays in a field so refreshStatus can recompute it later. Tapping any
 * row opens a permission guide, and the back button finishes the activity.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DebouncedClickListener;
import app.util3.PermissionGuide;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionItem;

public class PermissionSettingActivity extends BaseActivity<PermissionSetPresenter> implements PermissionSetContract.PermissionSetView {
    public PermissionSetAdapter adapter;
    public ImageView backButton;
    public List<PermissionItem> permissions = null;
    public TextView titleView;
    public RecyclerView recyclerView;
    /**
     * These three arrays are read by the same index in buildPermissionList, which loops over
     * permissionIds.length, so titles and descriptions need at least as many elements or the loop
     * throws.
     */
    public String[] permissionIds = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] permissionTitles = {"读取存储卡权限", "写入存储卡权限"};
    public String[] permissionDescriptions = {"当您需要语音转文字或者视频转文字的时候，读取你手机上的音频或者视频文件，如果拒绝该权限，您的文件将读取失败。",
            "当您录音或者转写结果导出word文件、Txt文件的时候需要写入到您的手机存储卡中，如果拒绝该权限，上述操作将不能正常进行。"};

    /**
     * Every row opens the same guide, whichever position was tapped.
     */
    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        PermissionItem item = (PermissionItem) adapter1.getItem(position);

        new PermissionGuide(context).show();

    }


    @Override
    public void showPermissions(List<PermissionItem> list) {
        adapter.setList(list);
    }

    @Override
    public void refreshStatus() {
        // Relies on permissions having been built in setupRecyclerView; the field starts null.
        presenter.updatePermissionStatus(permissions);
    }


    @Override
    public void setupWindow() {
        StatusBarUtil.setBarColors(this, getWindow(), R.color.bg_app, R.color.bg_app);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_permission_set;
    }

    @Override
    public void initEventAndData() {
        backButton = findViewById(R.id.iv_navigation_bar_left);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        recyclerView = findViewById(R.id.recycler_view);
        titleView.setText("权限设置");
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // Must follow the findViewById calls, since setupRecyclerView uses recyclerView.
        setupRecyclerView();
    }

    @Override
    public void inject() {
        // Keeps an existing presenter instead of replacing it.
        if (presenter == null) {
            presenter = new PermissionSetPresenter();
        }
    }


    public final List<PermissionItem> buildPermissionList() {
        // Replaces the field on every call, so refreshStatus works on the most recently built
        // list.
        permissions = new ArrayList<>();
        for (int i = 0; i < permissionIds.length; i++) {
            PermissionItem permissionItem = new PermissionItem();
            permissionItem.setPermission(permissionIds[i]);
            permissionItem.setTitle(permissionTitles[i]);
            permissionItem.setDescription(permissionDescriptions[i]);
            // False is only a starting value; setupRecyclerView passes the list straight to the
            // presenter, which overwrites it with the real state.
            permissionItem.setGranted(false);
            permissions.add(permissionItem);
        }
        return permissions;
    }


    public final void setupRecyclerView() {
        // The adapter starts empty and receives its rows through showPermissions.
        adapter = new PermissionSetAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        // Comes after setAdapter because the presenter calls back showPermissions synchronously,
        // which needs adapter to be assigned.
        presenter.updatePermissionStatus(buildPermissionList());

    }

}
