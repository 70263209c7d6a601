/*
 * Lets the user assemble up to nine pictures into a list and then save the splice to the gallery,
 * save it with a typed watermark, or share it under a chosen name. The picture list arrives
 * through the launching Intent and is shown in a RecyclerView. It is grown from the album picker,
 * shrunk by delete dialogs, and replaced by the sort and crop screens' results. fileList, type,
 * title and watermarkText are shared state that every save or share call passes to
 * ImageSavePresenter. Leaving by the back arrow or the back key deletes each item's temp files
 * before finish().
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import app.imaging.BitmapUtils;
import app.imaging.FilePaths;
import helper.ChannelUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.RxBus;
import app.config4.PathConstants;
import app.picture.FileListContract;
import app.intent.UrlLauncher;
import app.picture2.ImageSavePresenter;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.splicing.adapter.PicsSplicingAdapter;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import dialogs.RenameDialog;

import app.dialog.EditDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PicsSplicingActivity extends BaseActivity<ImageSavePresenter> implements FileListContract.FileListView, View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a returning sort screen (115) from a
     * returning crop screen (111).
     */
    public static final int sortRequestCode = 115;
    public static final int cropRequestCode = 111;
    public TextView titleView;
    public TextView navigationRightView;
    public TextView lineStrokeView;
    public LinearLayout navigationBarLayout;
    public RecyclerView picsRecyclerView;
    public ImageView ocrImageView;
    /**
     * Starts empty but is replaced in initEventAndData by the Intent's "data" list, and later by
     * sort or presenter results, so adapter and list must be re-synced with setList after each
     * swap.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public PicsSplicingAdapter picsAdapter;
    /**
     * Layout mode read from the Intent: 1 lays pictures out horizontally in a single row with
     * 110dp vertical margins, and any other value keeps the default vertical list.
     */
    public int type = 0;
    public String title;
    /**
     * Index of the item whose crop result onActivityResult writes back; it must point into
     * fileList when the crop result arrives.
     */
    public int currentPosition;
    public BaseHitDialog saveDialog;
    public BaseHitDialog deleteDialog;
    public EditDialog renameDialog;
    public RenameDialog shareDialog;//分享dialog
    public BaseHitDialog removeWatermarkDialog;
    public EditDialog watermarkInputDialog;
    /**
     * Starts empty and is overwritten by the watermark dialog. The current value is handed to the
     * presenter by the watermark, share and gallery-save paths.
     */
    public String watermarkText = "";

    /**
     * Sizes the underline under the title to the title's natural text width plus 10px and 3dp
     * tall. For example, a 200px-wide title gives a 210px underline. Call it after every title
     * change or the underline keeps the old width.
     */
    public final void updateLineStrokeWidth() {
        // 测量文本宽度
        int specWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED in both directions measures the text without the parent's width limit, so a
        // long title gets its full width.
        titleView.measure(specWidth, specWidth);
        int textWidth = titleView.getMeasuredWidth();

        // 更新下划线长度
        ViewGroup.LayoutParams params = lineStrokeView.getLayoutParams();
        params.width = textWidth + 10;
        params.height = ConvertUtils.dp2px(3.0F);
        lineStrokeView.setLayoutParams(params);
    }

    @Override
    public void onImageSaved(String s) {
        // Wraps the saved file in a one-element list so the path can travel as a ShareFileEvent on
        // the RxBus.
        ArrayList<File> listPic = new ArrayList<>();
        listPic.add(new File(s));
        RxBus.getInstance().post(new ShareFileEvent(this, listPic));
    }


    /**
     * Removes both the source copy and the processed copy of every listed picture, then closes the
     * screen. Pictures already removed from fileList are not part of this pass.
     */
    public final void cleanTempFilesAndFinish(){
        //删除临时文件
        if (!ListUtils.isListEmpty(fileList)){
            for (int i=0;i<fileList.size();i++){
                FileUtils.delete(fileList.get(i).getSrcImgPath());
                FileUtils.delete(fileList.get(i).getOpImgPath());
            }
        }
        finish();
    }

    public final void openAlbum(){
        // Nine is the cap. With nine pictures already listed, the picker is not opened at all.
        if (fileList.size() == 9) {
            showToast("\u6700\u591a\u53ea\u80fd\u5bfc\u51659\u5f20\u56fe\u7247\uff01");
            return;
        }
        // The picker may return only the remaining slots. For example, 4 listed pictures leave 9 -
        // 4 = 5 selectable.
        int count = 9 - fileList.size();
        Album.image(context) // 选择图片。
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(count)
                .onResult(this::addPicsFromAlbum)
                .onCancel(PicsSplicingActivity::onAlbumCancel)
                .start();
    }

    /**
     * Cancel callback for the album picker. It does nothing, so cancelling leaves the list
     * unchanged.
     */
    public static void onAlbumCancel(String s) {
    }

    /**
     * Turns picker results into FileBeans. Each picture is copied, rotated upright if needed, into
     * a fresh temp path, so later edits and the cleanup on exit touch only these copies and not
     * the album originals.
     */
    private void addPicsFromAlbum(ArrayList<AlbumFile> albumFiles){
        // Only the first returned file is checked for existence. If it is missing, the whole batch
        // is rejected with a toast.
        if (!FileUtils.isFileExists(albumFiles.get(0).getPath())){
            showToast("图片异常");
            return;
        }
        List<FileBean> listTmp = new ArrayList<>();
        for (AlbumFile albumFile : albumFiles){
            FileBean f = new FileBean();
            String tempFilePath = FilePaths.newTempImagePath();

            //判断是否需要旋转角度
            int degrees = BitmapUtils.readPictureDegree(albumFile.getPath());
            // A non-zero rotation is applied to the pixels, and the result is saved at quality 100
            // to the temp path. Otherwise FileUtils.copy is given the original and temp paths.
            if (degrees != 0){
                //保存到应用目录中
                Bitmap bm = BitmapUtils.decodeFile(albumFile.getPath());
                Bitmap outBitmap = BitmapUtils.rotateBitmap(degrees, bm);
                BitmapUtils.saveBitmap(outBitmap, tempFilePath, 100);
                // Both bitmaps are recycled right after the save, because nothing else holds them
                // once the rotated copy is on disk.
                BitmapUtils.recycleBitmap(bm);
                BitmapUtils.recycleBitmap(outBitmap);
            }else {
                FileUtils.copy(albumFile.getPath(),tempFilePath);
            }
            f.setSrcImgPath(tempFilePath);
            f.setFilter(0);//加入新的数据后，滤镜类型置为0
            // The album's add date and bucket name become the item's time and title. They are
            // metadata only and do not affect the temp path.
            f.setCreateTime(albumFile.getAddDate());
            f.setFileTitle(albumFile.getBucketName());
            listTmp.add(f);
        }
        showToast("添加成功");
        // New items go to the end of the list, after the existing ones, and the adapter is
        // refreshed with the same list instance.
        fileList.addAll(listTmp);
        picsAdapter.setList(fileList);
    }

    /**
     * Routes taps on buttons inside a list row. Only the delete button has an action here.
     */
    private void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        if (id == R.id.tv_edit) {//编辑
        } else if (id == R.id.tv_del) {//删除
            showDeleteDialog(position);
        }
    }

    /**
     * Reuses one dialog instance. The listener is reassigned on every call, so the confirm button
     * always removes the row that was tapped most recently and not one captured earlier.
     */
    public final void showDeleteDialog(final int position) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(context, "确定删除吗？", "取消", "确定");
        }
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                fileList.remove(position);
                picsAdapter.setList(fileList);
                showToast("删除图片成功");
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Pre-fills the current title. On confirm, an input that is empty after trimming keeps the
     * dialog open with a toast. Otherwise the header, the underline and the title field are all
     * updated.
     */
    public final void showRenameDialog(String title){
        if (renameDialog == null) {
            renameDialog = new EditDialog(context, "重命名", null, null);
        }
        renameDialog.getInputEdit().setText(title);
        renameDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                String tmp = renameDialog.getInputEdit().getTrimmedString();
                if (TextUtils.isEmpty(tmp)) {
                    showToast("输入不能为空");
                    return;
                }
                renameDialog.dismissDialog();
                titleView.setText(tmp);

                updateLineStrokeWidth();
                PicsSplicingActivity.this.title = tmp;
            }

            @Override
            public void onCancel() {
                renameDialog.dismissDialog();
            }
        });
        renameDialog.showDialog();
    }

    /**
     * Asks for the shared file's name, pre-filled with the current title. A confirmed non-empty
     * name also becomes the screen title, and it is passed to saveImageForResult with the list,
     * layout type, watermark text and the two logo strings.
     */
    public final void showShareDialog(){
        String finalTitle = title;
        if (shareDialog == null) {
            shareDialog = new RenameDialog(context,"确定分享图片吗？",
                    "分享图片名：", "取消", "确定");
        }
        shareDialog.getInputEdit().setText(finalTitle);
        shareDialog.setOnDialogClickListener(new RenameDialog.ClickListener() {

            @Override
            public void onConfirm() {
                String fileName = shareDialog.getInputEdit().getTrimmedString();
                if (TextUtils.isEmpty(fileName)) {
                    showToast("文件名不能为空");
                    return;
                }

                title = fileName;
                titleView.setText(title);

                updateLineStrokeWidth();
                shareDialog.dismiss();

                mPresenter.saveImageForResult(PicsSplicingActivity.this, fileName, fileList, type, watermarkText, getString(R.string.app_logo_text), getString(R.string.app_logo_text_v));
            }

            @Override
            public void onCancel() {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }
    /**
     * Collects a watermark text of up to 15 lines. The maxLines setting is applied only when the
     * dialog is first created.
     */
    public final void showWatermarkInputDialog() {
        if (watermarkInputDialog == null) {
            watermarkInputDialog = new EditDialog(context, "输入防盗水印标识", null, null);
            watermarkInputDialog.getInputEdit().setMaxLines(15);
        }
        watermarkInputDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                // The field is assigned before the emptiness check. An empty input therefore still
                // clears watermarkText, even though the dialog stays open.
                watermarkText = watermarkInputDialog.getInputEdit().getTrimmedString();
                if (TextUtils.isEmpty(watermarkText)) {
                    showToast("输入不能为空");
                    return;
                }

                watermarkInputDialog.dismissDialog();
                // Unlike the share and gallery paths, this save passes only the list and the
                // watermark, with no layout type or logo strings.
                mPresenter.saveImages(fileList, watermarkText);
            }

            @Override
            public void onCancel() {
                watermarkInputDialog.dismissDialog();
            }
        });
        watermarkInputDialog.showDialog();
    }


    /**
     * The confirm button dismisses the dialog and hands off to UrlLauncher.openLink, while cancel
     * only dismisses it.
     */
    public final void showRemoveWatermarkDialog(){
        if (removeWatermarkDialog == null) {
            removeWatermarkDialog = new BaseHitDialog(context, "去水印是会员特权，您可以通过成为会员获得此特权.", "取消", "确定");
        }
        removeWatermarkDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                removeWatermarkDialog.dismiss();
                UrlLauncher.openLink(PicsSplicingActivity.this);
            }

            @Override
            public void onLeftClick() {
                removeWatermarkDialog.dismiss();
            }
        });
        removeWatermarkDialog.show();
    }

    /**
     * Shows the same limit toast as openAlbum when nine pictures are listed, and does nothing
     * otherwise.
     */
    public final void showMaxImageToast(){
        if (fileList.size() == 9) {
            showToast("\u6700\u591a\u53ea\u80fd\u5bfc\u51659\u5f20\u56fe\u7247\uff01");
            return;
        }
    }

    @Override
    public void initPageData() {
        StatusBarUtil.initStatusBar(this, getWindow());
        // Views must be bound here before the title, the underline and the right-hand button below
        // are touched.
        initView();

        // Default title is the app name followed by the current time as formatted by ChannelUtil,
        // so each session starts with a time-stamped name.
        title = getString(R.string.app_name) + ChannelUtil.formatTimeForShare(new Date().getTime());
        titleView.setText(title);
        navigationRightView.setVisibility(View.GONE);

        updateLineStrokeWidth();

        StatusBarUtil.setBarColors(this, getWindow(), R.color.bg_app, R.color.bg_app);

        // Configures the album picker globally so that both loader overloads, by AlbumFile or by
        // plain path string, draw thumbnails with Glide.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new AlbumLoader() {
                    @Override
                    public void load(ImageView imageView, AlbumFile albumFile) {
                        Glide.with(imageView.getContext()).load(albumFile.getPath()).into(imageView);
                    }

                    @Override
                    public void load(ImageView imageView, String url) {
                        Glide.with(imageView.getContext()).load(url).into(imageView);
                    }
                })
                .build());
    }

    @Override
    public void initEventAndData() {
        showLoadingDialog();
        // Expects the launching Intent to carry a serializable FileBean list under "data". It
        // replaces the field's initial empty list.
        fileList = (List<FileBean>)getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type",0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //所有图片放在一行中
        if (type == 1){
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        picsRecyclerView.setLayoutManager(layoutManager);
        picsAdapter = new PicsSplicingAdapter();
        picsRecyclerView.setAdapter(picsAdapter);
        picsAdapter.setList(fileList);
        // Row button taps are forwarded to onItemChildClick with the adapter position.
        picsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });

        if (type == 1){
            //设置recyclerView的上下间距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)picsRecyclerView.getLayoutParams();
            // Horizontal mode adds 110dp of top and bottom margin. The cast assumes the
            // RecyclerView's parent is a LinearLayout.
            layoutParams.setMargins(0, ConvertUtils.dp2px(110.0F) , 0, ConvertUtils.dp2px(110.0F));
            picsRecyclerView.setLayoutParams(layoutParams);
        }

        new StringBuilder().append("data.size():").append(fileList.size());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Binds the header, the list and the OCR image, and registers this activity as the click
     * handler for the back arrow, the right-hand header text, the title and the five bottom action
     * containers.
     */
    public final void initView() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        navigationRightView = findViewById(R.id.tv_navigation_bar_right);
        lineStrokeView = findViewById(R.id.tv_line_stroke);
        navigationBarLayout = findViewById(R.id.rl_navigation_bar);
        picsRecyclerView = findViewById(R.id.rv_pics);
        ocrImageView= findViewById(R.id.iv_ocr);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);

        findViewById(R.id.ll_container_add).setOnClickListener(this);
        findViewById(R.id.ll_container_save_mark).setOnClickListener(this);
        findViewById(R.id.ll_container_edit).setOnClickListener(this);
        findViewById(R.id.ll_container_share).setOnClickListener(this);
        findViewById(R.id.ll_container_save).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_center).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pics_splicing;
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ImageSavePresenter();
        }
    }

    /**
     * Confirms before saving. On confirm, all pictures are written to PathConstants.CAMERA_DIR
     * with the current layout type, the watermark and the logo texts.
     */
    public final void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new BaseHitDialog(context, "你确定保存至相册吗？", "取消", "确定");
        }
        saveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                saveDialog.dismiss();
                mPresenter.saveImageToGallery( PicsSplicingActivity.this,fileList, type, watermarkText, getString(R.string.app_logo_text), getString(R.string.app_logo_text_v), PathConstants.CAMERA_DIR);
            }

            @Override
            public void onLeftClick() {
                saveDialog.dismiss();
            }
        });
        saveDialog.show();
    }


    /**
     * Sends media scanner broadcasts for the given path so the gallery can pick the file up, then
     * shows the same toast as showFileEmptyView.
     */
    @Override
    public void showFileError(String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(path))));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

        showToast("保存至相册成功");
    }

    @Override
    public void showFileEmptyView() {
        showToast("保存至相册成功");
    }

    @Override
    public void showFiles(List<FileBean> fileBeans) {
        this.fileList = fileBeans;
        picsAdapter.setList(fileBeans);
    }

    @Override
    public void hideFileLoading() {
        navigationRightView.setVisibility(View.GONE);
        // Redraws only the last row. The right-hand header view is hidden again, as in
        // initPageData.
        picsAdapter.notifyItemChanged(picsAdapter.getData().size() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, and the list stays as it was.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case cropRequestCode:
                    // The crop screen returns the processed image path, the four crop points as
                    // JSON, and a filter id defaulting to 0. All three are stored on the item at
                    // currentPosition, and only that row is redrawn.
                    String oppath = data.getStringExtra("oppath");
                    String points = data.getStringExtra("points");
                    int filter = data.getIntExtra("filter",0);
                    fileList.get(currentPosition).setCrop4PointsJson(points);
                    fileList.get(currentPosition).setOpImgPath(oppath);
                    fileList.get(currentPosition).setFilter(filter);
                    picsAdapter.notifyItemChanged(currentPosition);
                    break;
                case sortRequestCode:
                    // The sort screen sends back the whole reordered list, which replaces
                    // fileList.
                    fileList = (List<FileBean>) data.getSerializableExtra("data");
                    picsAdapter.setList(fileList);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so a double tap cannot open
        // two dialogs or screens.
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            cleanTempFilesAndFinish();
        } else if (id == R.id.tv_navigation_bar_right) {
            showRemoveWatermarkDialog();
        } else if (id == R.id.ll_container_add) {//添加
            openAlbum();
        } else if (id == R.id.ll_container_save_mark) {//标记保存-防盗图
            showWatermarkInputDialog();
        } else if (id == R.id.ll_container_edit) {//编辑-排序
            Intent intent = new Intent(this, PicsSortActivity.class);
            // The list is sent as a Serializable extra and comes back reordered through
            // sortRequestCode.
            intent.putExtra("data", (Serializable) fileList);
            startActivityForResult(intent, sortRequestCode);
        } else if (id == R.id.ll_container_share) {//分享
            showShareDialog();
        } else if (id == R.id.ll_container_save) {//保存到相册

            // Saving is refused with a toast when there is nothing to save, so the confirm dialog
            // is never shown for an empty list.
            if (ListUtils.isListEmpty(fileList)){
                showToast("请选择图片");
                return;
            }
            showSaveDialog();
        } else if (id == R.id.tv_navigation_bar_center) {
            showRenameDialog(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键，清理临时文件后退出
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true consumes the back press, so the default back handling does not run
            // and temp files are always cleaned before closing.
            cleanTempFilesAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
