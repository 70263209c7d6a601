/*
 * Lets the user pick one image, shows its pixel and file size, and sets a compression ratio with a
 * slider. Adding a picture goes through presenter.pickImage, which calls openAlbum once storage
 * access is held or granted. launchAlbum then stores the chosen file in imageFile. Submit passes
 * imageFile and compressRatio to PicCompressPresenterImpl.compressPicture, and only shows a toast
 * while no image is chosen.
 */
package cn.misatix.data.pictool.mvp.compress;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.config.AppConfig;
import app.util3.ListUtils;
import app.util3.StatusBarUtil;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.R;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import com.bumptech.glide.Glide;

/**
 *图片压缩
 */

public class PicCompressActivity extends BaseActivity<PicCompressPresenterImpl> implements PicCompressContract.PicCompressView, View.OnClickListener {

    public SeekBar seekBar;
    /**
     * This is the ratio passed to the presenter: 0.8 until the slider first moves, then
     * progress/100, so a progress of 35 gives 0.35.
     */
    public float compressRatio = 0.8f;
    public SquareImageView imageView;
    public LinearLayout addPicLayout;
    public TextView infoText;
    public TextView percentText;
    public TextView submitText;
    public TextView titleView;
    /**
     * The chosen image stays null until the album returns a pick, and submit checks for that.
     */
    public File imageFile;

    @Override
    public void openAlbum() {
        launchAlbum();
    }

    @Override
    public void preInit() {
        StatusBarUtil.setDefaultStatusBar(activity, getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_compress;
    }

    @Override
    public void initEventAndData() {
        initView();
        titleView.setText("图片压缩");
    }

    public final void initView() {
        addPicLayout = findViewById(R.id.ll_add_pic);
        imageView = findViewById(R.id.image);
        infoText = findViewById(R.id.tv_info);
        percentText = findViewById(R.id.tv_precent);
        submitText = findViewById(R.id.tv_submit);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        seekBar = findViewById(R.id.sk_resolution);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);


        // A range of 0 to 100 makes the ratio span 0.0 to 1.0.
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Float division keeps the fraction, because integer division would give 0 for
                // every value under 100.
                compressRatio = progress / 100.0f;
                percentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new PicCompressPresenterImpl();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_navigation_bar_left) {
            // Non-VIP users go through AppConfig.handleNonVipExit before the screen closes, and
            // the hardware back key does the same in onKeyDown.
            if (!AppConfig.isVip()) {
                AppConfig.handleNonVipExit();
            }
            finish();
        } else if (v.getId() == R.id.ll_add_pic) {
            // 添加图片
            presenter.pickImage();
        } else if (v.getId() == R.id.tv_submit) {
            // 压缩
            if (imageFile == null) {
                showToast("请先选择图片");
                return;
            }
            // 压缩
            presenter.compressPicture(this, imageFile, compressRatio);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the non-VIP exit step runs before onBackPressed, while
        // other keys go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!AppConfig.isVip()) {
                AppConfig.handleNonVipExit();
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 相册选择
     */
    public final void launchAlbum() {
        // The album allows a single pick from three columns with the camera off, sending results
        // to setAlbumFiles and a cancel to onAlbumCancel.
        Album.image(this)
                .singleChoice()
                .columnCount(3)
                .camera(false)
                .onResult(result -> setAlbumFiles(result))
                .onCancel(result -> onAlbumCancel(result))
                .start();
    }

    private void setAlbumFiles(ArrayList result) {
        // Because the album is single choice, only the first entry is used; an empty result shows
        // a toast and keeps any earlier pick.
        if (!ListUtils.isListEmpty(result)) {
            String path = ((AlbumFile) result.get(0)).getPath();
            imageFile = new File(path);
            Glide.with(this)
                    .load(path)
                    .into(imageView);
            // The add tile is hidden once a preview is showing.
            addPicLayout.setVisibility(View.GONE);

            // Reads the width and height in pixels from the file itself.
            int[] imageSize = ImageUtils.getSize(imageFile);
            //将文件的字节长度转换为带单位的文件大小
            String fileSize = ConvertUtils.byte2FitMemorySize(imageFile.length(), 2);
            infoText.setText("图片信息：" +
                    "尺寸" + imageSize[0] + "x" + imageSize[1] + "PX 大小" + fileSize);
        } else {
            showToast("图片异常");
        }
    }

    /**
     * Cancelling leaves imageFile and the preview as they were.
     */
    private static void onAlbumCancel(String result) {

    }
}
