/*
 * Screen where the user picks one image, types a new width or height, and requests a resize.
 * Picking reads the image's pixel size into originalWidth and originalHeight. Two text watchers
 * use that ratio to keep the other field, and the targetWidth and targetHeight fields, in step
 * with whatever is typed. Each watcher detaches the other while writing to its field, so edits
 * never bounce between them. Submit checks that an image and a nonzero size exist and that the
 * pixel count stays within a cap, then calls presenter.resizeImage.
 */
package cn.misatix.data.pictool.mvp.size;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.R;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;

import app.core.AppHolder;
import app.util3.AppLogger;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;

public class PicSizeAcitivty extends BaseActivity<SizePresenter> implements SizeContract.SizeContractView, View.OnClickListener {
    public LinearLayout addPicLayout;
    public SquareImageView imageView;
    public TextView submitView;
    public TextView infoView;
    public TextView widthEdit;
    public TextView heightEdit;
    public TextView titleView;
    public File selectedFile;
    /**
     * Zero until an image is chosen. The watchers do nothing while either is zero, which also
     * avoids dividing by zero.
     */
    public int originalWidth;
    public int originalHeight;
    /**
     * Last computed output size. A parse failure resets it to zero, which makes submit ask for a
     * size.
     */
    public int targetWidth;
    public int targetHeight;
    public TextWatcher widthWatcher;
    public TextWatcher heightWatcher;

    public static void onAlbumCancel(String result) {
        // Do nothing
    }

    private void onImageSelected(ArrayList<AlbumFile> result) {
        if (!ListUtils.isListEmpty(result)) {
            String path = result.get(0).getPath();
            selectedFile = new File(path);
            Glide.with(this).load(path).into(imageView);
            addPicLayout.setVisibility(View.GONE);

            // Index 0 is width and index 1 is height. The info line shows them with the file size
            // formatted to two decimal places.
            int[] imageSize = ImageUtils.getSize(selectedFile);
            originalWidth = imageSize[0];
            originalHeight = imageSize[1];
            infoView.setText("图片信息：尺寸" + originalWidth + "x" + originalHeight + "PX 大小" + ConvertUtils.byte2FitMemorySize(selectedFile.length(), 2));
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
        return R.layout.activity_pic_size;
    }

    @Override
    public void initEventAndData() {
        initView();
        titleView.setText("尺寸修改");
    }

    public final void initView() {

        addPicLayout = findViewById(R.id.ll_add_pic);
        imageView = findViewById(R.id.image);
        submitView = findViewById(R.id.tv_submit);
        infoView = findViewById(R.id.tv_info);
        widthEdit = findViewById(R.id.et_width);
        heightEdit = findViewById(R.id.et_height);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);

        widthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (originalWidth == 0 || originalHeight == 0) {
                    return;
                }
                try {
                    targetWidth = Integer.valueOf(s.toString());
                    // Height follows the original ratio with integer division. For a 4000x3000
                    // original, width 800 gives 800*3000/4000 = 600, and width 333 gives 249 after
                    // truncation.
                    targetHeight = targetWidth * originalHeight / originalWidth;
                    // Detaching heightWatcher stops this setText from firing it, which would
                    // recompute the width and write back into this field.
                    heightEdit.removeTextChangedListener(heightWatcher);
                    heightEdit.setText("" + targetHeight);
                    heightEdit.addTextChangedListener(heightWatcher);
                } catch (Exception e) {
                    // An empty or non-numeric entry makes Integer.valueOf throw. The height is
                    // cleared and both targets reset to 0, so submit refuses until a valid size is
                    // typed.
                    heightEdit.removeTextChangedListener(heightWatcher);
                    heightEdit.setText("");
                    targetWidth = 0;
                    targetHeight = 0;
                    heightEdit.addTextChangedListener(heightWatcher);
                    e.printStackTrace();
                    AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        heightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (originalWidth == 0 || originalHeight == 0) {
                    return;
                }
                try {
                    targetHeight = Integer.valueOf(s.toString());
                    // Mirror of the width watcher: for a 4000x3000 original, height 600 gives
                    // 600*4000/3000 = 800.
                    targetWidth = targetHeight * originalWidth / originalHeight;
                    // Same detach, write and reattach as above, so the width update does not
                    // re-enter widthWatcher.
                    widthEdit.removeTextChangedListener(widthWatcher);
                    widthEdit.setText("" + targetWidth);
                    widthEdit.addTextChangedListener(widthWatcher);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the width and resets both targets, as the width watcher does on bad
                    // input.
                    widthEdit.removeTextChangedListener(widthWatcher);
                    widthEdit.setText("");
                    targetWidth = 0;
                    targetHeight = 0;
                    widthEdit.addTextChangedListener(widthWatcher);
                    AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Attached after both watchers are built. Each handler reads the other watcher from its
        // field when it runs.
        widthEdit.addTextChangedListener(widthWatcher);
        heightEdit.addTextChangedListener(heightWatcher);
    }

    /**
     * @Description 注入presenter
     */
    @Override
    public void inject() {

        if (null == presenter) {

            presenter = new SizePresenter();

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
        } else if (v.getId() == R.id.ll_add_pic) {
            // 选择图片
            presenter.chooseImage();
        } else if (v.getId() == R.id.tv_submit) {

            if (null == selectedFile) {
                showToast("请先选择图片");
                return;
            }
            if (targetWidth == 0 || targetHeight == 0) {
                showToast("请输入要修改的尺寸大小");
                return;
            } else if ((long) targetWidth * targetHeight > 100000000) {
                showToast("要修改的尺寸过大，请缩小尺寸");
                return;
            }
            // 执行尺寸修改
            presenter.resizeImage(this, selectedFile.getAbsolutePath(), targetWidth, targetHeight);
        }
    }

    @Override
    public void openImagePicker() {
        launchAlbum();
    }

    public final void launchAlbum() {
        // Same album setup as the format screen: one image, no camera, three columns.
        Album.image(this)
                .singleChoice()
                .camera(false)
                .columnCount(3)
                .onResult(result -> onImageSelected(result))
                .onCancel(result -> onAlbumCancel(result))
                .start();
    }
}
