/*
 * Lets the user build an ordered list of images and export it as one PDF. The starting pages
 * arrive under "data"; more come from the album picker, where each pick is copied, or saved
 * upright if rotated, to a new output path. Reordering goes through PicsSortActivity, which
 * returns a new list, and deleting goes through a confirm dialog; after each change picList is
 * handed to the adapter again. Saving passes the adapter's rows to the presenter, whose
 * onPdfExported callback opens the preview. Every way out goes through clearAndFinish, which
 * deletes each page's image files.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import app.imaging.BitmapUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.intent.UrlLauncher;
import app.picture.FolderContract;
import app.util3.FilePathHelper;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;
import app.picture2.FileExportPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.common.activity.PDFPreviewActivity;
import cn.misatix.data.pictool.mvp.splicing.adapter.Pics2PdfAdapter;

import com.blankj.utilcode.util.FileUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片转换为PDF
 */

public class Pic2PdfActivity extends BaseActivity<FileExportPresenter> implements FolderContract.FolderView, View.OnClickListener {

    public ImageView navLeftIcon;
    public TextView titleView;
    public TextView rightActionView;
    public RelativeLayout navBar;
    /**
     * Working list of pages in export order; it is mutated by add, delete and crop, replaced whole
     * by the sort result, and read by clearAndFinish to delete files on exit.
     */
    public List<FileBean> picList = new ArrayList<>();
    public RecyclerView picsRecyclerView;
    public Pics2PdfAdapter picsAdapter;
    /**
     * Row that a REQUEST_CROP result is written into; it must point at the edited row before that
     * result returns.
     */
    public int currentPosition;
    /**
     * Request codes matched in onActivityResult.
     */
    public static final int REQUEST_CROP = 211;
    public static final int REQUEST_SORT = 215;
    public BaseHitDialog vipDialog;
    public BaseHitDialog deleteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_edit;
    }

    @Override
    public void initWidget() {
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        initView();
        titleView.setText("图片转PDF");
        rightActionView.setVisibility(View.GONE);
        // The loading dialog is opened here; hideLoading is the callback that sets the VIP button
        // and redraws the list.
        showLoadingDialog();

    }

    @Override
    public void initEventAndData() {
        // The caller's list is given to the adapter as the same instance, so changes to picList
        // show once setList or a notify call runs.
        picList = (List<FileBean>) getIntent().getSerializableExtra("data");
        picsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        picsAdapter = new Pics2PdfAdapter();
        picsRecyclerView.setAdapter(picsAdapter);
        picsAdapter.setList(picList);
        // Only the delete button acts; the adapter position is also the picList index because both
        // hold the same list.
        picsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            if (viewId == R.id.tv_edit) {
            } else if (viewId == R.id.tv_del) {
                showDeleteDialog(position);
            }
        });
    }

    @Override
    public void inject() {
        // Creates the export presenter only once, so repeat calls keep the existing one.
        if (presenter == null) {
            presenter = new FileExportPresenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public final void initView() {
        navLeftIcon = findViewById(R.id.iv_navigation_bar_left);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        rightActionView = findViewById(R.id.tv_navigation_bar_right);
        navBar = findViewById(R.id.rl_navigation_bar);
        picsRecyclerView = findViewById(R.id.rv_pics);
        navLeftIcon.setOnClickListener(this);
        rightActionView.setOnClickListener(this);
        findViewById(R.id.ll_container_add).setOnClickListener(this);
        findViewById(R.id.ll_container_save).setOnClickListener(this);
        findViewById(R.id.ll_container_edit).setOnClickListener(this);
    }


    @Override
    public void showContent() {
    }

    @Override
    public void onPdfExported(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bundle bundle = new Bundle();
            bundle.putString(PDFPreviewActivity.KEY_PATH, path);
            bundle.putLong(PDFPreviewActivity.KEY_DOCUMENT_ID, -1L);
            bundle.putInt(PDFPreviewActivity.KEY_ACTY, 20);
            startActivity(PDFPreviewActivity.class, bundle);
        }
    }

    @Override
    public void onStoragePermissionGranted() {
        pickImages();
    }

    @Override
    public void showTitle(String title) {
        // A callback carrying this class's simple name discards the temporary images and closes
        // the screen.
        if (title.equals(Pic2PdfActivity.class.getSimpleName())) {
            clearAndFinish();
        }
    }

    @Override
    public void showEmptyView() {
        // With nothing to show, the picker opens straight away.
        pickImages();

    }

    @Override
    public void hideLoading() {
        // The top right action opens the VIP dialog, so it is shown only to users who are not VIP.
        if (AppConfig.isVip()) {
            rightActionView.setVisibility(View.GONE);
        } else {
            rightActionView.setVisibility(View.VISIBLE);
        }
        picsAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the list stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CROP:
                    String opImagePath = data.getStringExtra("oppath");
                    String pointsJson = data.getStringExtra("points");
                    int mode = data.getIntExtra("filter", 0);
                    // Stores the crop points, the edited image path and the filter mode (0 if
                    // absent) on the current row, then redraws only that row.
                    picList.get(currentPosition).setCrop4PointsJson(pointsJson);
                    picList.get(currentPosition).setOpImgPath(opImagePath);
                    picList.get(currentPosition).setFilter(mode);
                    picsAdapter.notifyItemChanged(currentPosition);
                    break;
                case REQUEST_SORT:
                    // The sort screen returns a reordered list that replaces picList entirely, so
                    // later deletes and the export follow the new order.
                    picList = (List<FileBean>) data.getSerializableExtra("data");
                    picsAdapter.setList(picList);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (isFastRepeatClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_navigation_bar_left) {
            clearAndFinish();
        } else if (viewId == R.id.tv_navigation_bar_right) {
            showVipDialog();
        } else if (viewId == R.id.ll_container_add) {
            // Adding asks the presenter to load folders; the picker itself opens from
            // onStoragePermissionGranted and showEmptyView.
            presenter.loadFolders();
        } else if (viewId == R.id.ll_container_edit) {
            Intent intentSortPic = new Intent(this, PicsSortActivity.class);
            intentSortPic.putExtra("data", (Serializable) picList);
            // 215 equals REQUEST_SORT, so the returned list is handled by that case.
            startActivityForResult(intentSortPic, 215);
        } else if (viewId == R.id.ll_container_save) {
            // An empty list is refused with a toast; otherwise the export result arrives in
            // onPdfExported.
            if (ListUtils.isListEmpty(picsAdapter.getData())) {
                showToast("请添加图片");
                return;
            }
            presenter.exportSelectedFiles(picsAdapter.getData());
        }
    }

    public final void placeholder() {
    }


    public final void pickImages() {
        // Up to 20 images per pick, in a three-column grid with a camera entry; the selection goes
        // to importAlbumFiles and a cancel does nothing.
        Album.image(context)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(20)
                .onResult(this::importAlbumFiles)
                .onCancel(Pic2PdfActivity::onAlbumCancel)
                .start();
    }

    private void importAlbumFiles(ArrayList<AlbumFile> albumFiles) {
        Bitmap bitmap;
        // Only the first selected path is checked; if that file is missing, the whole selection is
        // dropped with a toast.
        String path = albumFiles.get(0).getPath();
        if (!FileUtils.isFileExists(path)) {
            showToast("图片异常");
            return;
        }
        List<FileBean> temList = new ArrayList<>();
        for (AlbumFile albumFile : albumFiles) {
            FileBean fileBean = new FileBean();
            // Each picked image is stored as a copy at a new output path, and that copy is what
            // clearAndFinish later deletes.
            String picFile = FilePathHelper.getImageOutputPath();
            int degree = BitmapUtils.readPictureDegree(albumFile.getPath());
            // rotated pictures are saved upright, others are copied as they are
            if (degree != 0) {
                bitmap = BitmapUtils.decodeFile(albumFile.getPath());
                Bitmap adjustBitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                BitmapUtils.saveBitmap(adjustBitmap, picFile, 100);
                BitmapUtils.recycleBitmap(bitmap);
                BitmapUtils.recycleBitmap(adjustBitmap);
            } else {
                FileUtils.copy(albumFile.getPath(), picFile);
            }
            albumFile.getPath();
            fileBean.setSrcImgPath(picFile);
            fileBean.setFilter(0);
            // Creation time comes from the album date, the title from the bucket name, and the
            // filter starts at 0.
            fileBean.setCreateTime(albumFile.getAddDate());
            fileBean.setFileTitle(albumFile.getBucketName());
            temList.add(fileBean);
        }
        showToast("添加成功");
        // New pages go after the existing ones, in selection order.
        picList.addAll(temList);
        picsAdapter.setList(picList);
    }

    public static void onAlbumCancel(String source) {
    }

    public final void showVipDialog() {
        if (vipDialog == null) {
            // The dialog is built once and reused.
            vipDialog = new BaseHitDialog(context, "去水印是会员特权，您可以通过成为会员获得此特权.", "取消", "确定");
        }
        vipDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                vipDialog.dismiss();
                Bundle bundle = new Bundle();
                UrlLauncher.openLink(Pic2PdfActivity.this);
            }

            @Override
            public void onLeftClick() {
                vipDialog.dismiss();
            }
        });
        vipDialog.show();
    }

    public final void showDeleteDialog(int position) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(context, "确定删除吗？", "取消", "确定");
        }
        // The listener is set again on every call, so the confirm button removes the position
        // passed in this call and not one from an earlier opening of the dialog.
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                // Removing shifts later rows up by one; setList redraws them so positions match
                // picList again.
                picList.remove(position);
                picsAdapter.setList(picList);
                showToast("删除图片成功");
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the left icon, so the image copies are deleted here
        // too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            clearAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void clearAndFinish() {
        // Deletes both the source copy and the edited image of each page before closing; an empty
        // list goes straight to finish.
        if (!ListUtils.isListEmpty(picList)) {
            for (int i = 0; i < picList.size(); i++) {
                FileUtils.delete(picList.get(i).getSrcImgPath());
                FileUtils.delete(picList.get(i).getOpImgPath());
            }
        }
        finish();
    }
}
