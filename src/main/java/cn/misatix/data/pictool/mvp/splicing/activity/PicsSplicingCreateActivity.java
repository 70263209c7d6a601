/*
 * Lets the user choose a vertical or horizontal splice, pick up to nine images and hand copies of
 * them to PicsSplicingActivity. setupWindowAndData binds the views and shows the title, which
 * comes from an intent extra written by buildTitleBundle. Clicks record the orientation in
 * orientationType, and submit calls presenter.loadData. The gallery callback showEmptyView opens
 * the album picker. handleSelectedImages writes an upright copy of each picked image to a new
 * path, wraps each copy in a FileBean, and starts the next screen with the list and the
 * orientation.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import app.imaging.BitmapUtils;
import app.imaging.FilePaths;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;

import com.blankj.utilcode.util.FileUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import app.util3.StatusBarUtil;

import app.picture.GalleryContract;

import app.picture2.PermissionPresenter;

public class PicsSplicingCreateActivity extends BaseActivity<PermissionPresenter> implements GalleryContract.GalleryView, View.OnClickListener {

    /**
     * Extra key shared by buildTitleBundle, which writes the title, and readTitleFromIntent, which
     * reads it.
     */
    public static final String TITLE_KEY = "key_title";

    /**
     * Checked and unchecked icons for the two orientation options. onClick always sets one to
     * checked and the other to unchecked.
     */
    public ImageView horCheckView, verCheckView;

    public TextView titleView;

    // 0: vertical, 1: horizontal
    public int orientationType = 0;

    /**
     * Stays null when the intent carries no extras or no title; setupWindowAndData then shows the
     * default title.
     */
    public String title = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pics_splicing_create;
    }

    @Override
    public void initEventAndData() {
    }

    /**
     * Creates the presenter only when none exists yet, so a presenter that is already set is kept.
     */
    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new PermissionPresenter();
        }
    }

    /**
     * initView must run before the title is set, because titleView is only assigned inside
     * initView.
     */
    @Override
    public void setupWindowAndData() {
        StatusBarUtil.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);

        initView();

        readTitleFromIntent();

        // An empty or missing title falls back to the built-in default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("多图拼长图");
        }


    }

    /**
     * The icon and the text of each option share one listener, so tapping either one selects that
     * orientation.
     */
    public final void initView() {
        titleView = (TextView) findViewById(R.id.tv_navigation_bar_center);
        verCheckView = (ImageView) findViewById(R.id.iv_ver);
        horCheckView = (ImageView) findViewById(R.id.iv_hor);
        findViewById(R.id.tv_ver).setOnClickListener(this);
        findViewById(R.id.iv_ver).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_hor).setOnClickListener(this);
        findViewById(R.id.tv_hor).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }


    /**
     * getExtras returns null when the intent has no extras, so the title is left untouched.
     */
    public final void readTitleFromIntent() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString(TITLE_KEY);
        }
    }

    /**
     * Builds the extras a caller puts on the intent so that this screen shows orgTitle in its
     * navigation bar.
     */
    public static Bundle buildTitleBundle(String orgTitle) {
        Bundle b = new Bundle();
        b.putString(PicsSplicingCreateActivity.TITLE_KEY, orgTitle);
        return b;
    }

    /**
     * Here the empty-view callback opens the image picker instead of showing an empty state.
     */
    @Override
    public void showEmptyView() {
        openImagePicker();
    }

    /**
     * Once storage permission is granted, the presenter is asked to refresh.
     */
    @Override
    public void onStoragePermissionGranted() {
        presenter.refresh();
    }

    @Override
    public void showContent() {

    }

    /**
     * The activity closes only when the message equals this class's simple name; any other message
     * is ignored.
     */
    @Override
    public void showError6(String s) {
        if (s.equals(PicsSplicingCreateActivity.class.getSimpleName())) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when isFastRepeatClick reports true.
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.iv_ver || id == R.id.tv_ver) {
            verCheckView.setImageResource(R.mipmap.checked);
            horCheckView.setImageResource(R.mipmap.unchecked);
            orientationType = 0;
        } else if (id == R.id.iv_hor || id == R.id.tv_hor) {
            horCheckView.setImageResource(R.mipmap.checked);
            verCheckView.setImageResource(R.mipmap.unchecked);
            orientationType = 1;
        } else if (id == R.id.btn_submit) {
            // Submit does not read orientationType itself; the value is read later, when the
            // picker result is handled.
            presenter.loadData();
        }
    }

    /**
     * Multiple choice with the camera enabled, three grid columns and at most nine images.
     * Cancelling does nothing.
     */
    public final void openImagePicker() {
        Album.image(mActivity)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9)
                .onResult(result -> handleSelectedImages(result))
                .onCancel(result -> {
                })
                .start();
    }

    private void handleSelectedImages(ArrayList<AlbumFile> result) {
        // Only the first selected path is checked for existence before every image is processed.
        if (FileUtils.isFileExists(result.get(0).getPath())) {
            ArrayList<FileBean> dateList = new ArrayList<>();
            for (AlbumFile it : result) {
                FileBean fileBean = new FileBean();
                // Each image gets a fresh output path, so the files in the album are not modified.
                String path = FilePaths.createImagePath();
                // When the image carries a nonzero rotation degree, it is decoded, rotated, saved
                // at quality 100, and both bitmaps are recycled. Otherwise the file is copied
                // unchanged.
                int rotation = BitmapUtils.readPictureDegree(it.getPath());
                if (rotation != 0) {
                    Bitmap src = BitmapUtils.decodeFile(it.getPath());
                    Bitmap dest = BitmapUtils.rotateBitmap(rotation, src);
                    BitmapUtils.saveBitmap(dest, path, 100);
                    BitmapUtils.recycleBitmap(src);
                    BitmapUtils.recycleBitmap(dest);
                } else {
                    FileUtils.copy(it.getPath(), path);
                }
                fileBean.setSrcImgPath(path);
                // Filter 0 is stored for each copy, the album add date becomes the creation time,
                // and the bucket name becomes the title.
                fileBean.setFilter(0);
                fileBean.setCreateTime(it.getAddDate());
                fileBean.setFileTitle(it.getBucketName());
                dateList.add(fileBean);
            }
            // The list goes under "data" and orientationType (0 vertical, 1 horizontal) goes under
            // "type".
            Intent intent = new Intent(this, PicsSplicingActivity.class);
            intent.putExtra("data", dateList);
            intent.putExtra("type", orientationType);
            startActivity(intent);
        } else {
            // Shown when the first picked file does not exist.
            showToast("图片异常");
        }
    }
}
