/*
 * Screen where the user picks one image, chooses JPEG, PNG or WEBP, and starts a conversion. The
 * chosen format is held as a pair of fields, compressFormat and outputSuffix, and each format
 * click updates them together with the highlighted tab. Picking an image goes through
 * presenter.chooseImage, which calls back openImagePicker once storage access is settled. The
 * album result fills selectedFile and the preview, and submitting passes the file path and the
 * current pair to presenter.convertFormat.
 */
package cn.misatix.data.pictool.mvp.format;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.R;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;

import app.util3.ListUtils;
import app.util3.StatusBarUtil;

public class PicFormatActivity extends BaseActivity<FormatPresenter> implements FormatContract.FormatContractView, View.OnClickListener {
    public LinearLayout addPicLayout;
    public SquareImageView imageView;
    public TextView submitView;
    public TextView jpgView;
    public TextView pngView;
    public TextView webpView;
    public TextView titleView;
    /**
     * Image from the last successful album pick. It is null until then, and while null, submit
     * only shows a toast.
     */
    public File selectedFile;
    public File pendingFile;
    /**
     * These defaults match the JPEG tab that initEventAndData highlights.
     */
    public String outputSuffix = ".jpg";
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public static void onAlbumCancel(String result) {
        // Do nothing
    }

    /**
     * The album is single-choice, so only the first entry is used. An empty list shows the error
     * toast and keeps any earlier selection.
     */
    private void onImageSelected(ArrayList<AlbumFile> result) {
        if (!ListUtils.isListEmpty(result)) {
            String path = result.get(0).getPath();
            selectedFile = new File(path);
            Glide.with(this).load(path).into(imageView);
            addPicLayout.setVisibility(View.GONE);
            return;
        }
        showToast("图片异常");
    }

    @Override
    public void setStatusBar() {

        StatusBarUtil.setStatusBar(mContext, getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_format;
    }

    @Override
    public void initEventAndData() {
        initView();
        titleView.setText("格式转换");
        // Highlights JPEG to match the field defaults. Only the tab is set here, not the format
        // fields.
        selectFormatTab(jpgView);
    }

    public final void initView() {

        addPicLayout = findViewById(R.id.ll_add_pic);
        imageView = findViewById(R.id.image);
        submitView = findViewById(R.id.tv_submit);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        jpgView = findViewById(R.id.tv_jpg);
        pngView = findViewById(R.id.tv_png);
        webpView = findViewById(R.id.tv_webp);


        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        jpgView.setOnClickListener(this);
        pngView.setOnClickListener(this);
        webpView.setOnClickListener(this);
    }

    /**
     * @Description 注入presenter
     */
    @Override
    public void inject() {

        // Creates the presenter only when none exists, so repeated calls keep the same instance.
        if (null == presenter) {

            presenter = new FormatPresenter();

        }
    }

    /**
     * @Description 点击事件统一处理
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_navigation_bar_left) {
            // 返回
            finish();
        } else if (v.getId() == R.id.tv_jpg) {

            compressFormat = Bitmap.CompressFormat.JPEG;
            selectFormatTab(jpgView);
            outputSuffix = ".jpg";
        } else if (v.getId() == R.id.tv_png) {

            compressFormat = Bitmap.CompressFormat.PNG;
            selectFormatTab(pngView);
            outputSuffix = ".png";
        } else if (v.getId() == R.id.tv_webp) {

            compressFormat = Bitmap.CompressFormat.WEBP;
            selectFormatTab(webpView);
            outputSuffix = ".webp";
        } else if (v.getId() == R.id.ll_add_pic) {
            // 选择图片
            presenter.chooseImage();
        } else if (v.getId() == R.id.tv_submit) {


            // 执行转格式
            if (null == selectedFile) {
                showToast("请先选择图片");
                return;
            }
            // Uses whatever format and suffix the last tab click set, or JPEG and .jpg if no tab
            // was clicked.
            presenter.convertFormat(this, selectedFile.getAbsolutePath(), outputSuffix, compressFormat);
        }
    }

    @Override
    public void openImagePicker() {
        launchAlbum();
    }

    public final void launchAlbum() {
        // Single selection, no camera entry, three-column grid. The result goes to
        // onImageSelected, and cancel does nothing.
        Album.image(this)
                .singleChoice()
                .camera(false)
                .columnCount(3)
                .onResult(result -> onImageSelected(result))
                .onCancel(result -> onAlbumCancel(result))
                .start();
    }

    /**
     * Clears all three tabs before selecting one, so only one tab shows as selected.
     */
    public final void selectFormatTab(TextView selectedTab) {
        jpgView.setSelected(false);
        pngView.setSelected(false);
        webpView.setSelected(false);
        selectedTab.setSelected(true);
    }
}
