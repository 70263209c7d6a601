/*
 * Shows a swipeable full-screen preview of image files, with a "current/total" counter.
 * loadIntentData reads the chosen FileBean and a source type from the intent and asks
 * FileListPresenter for a file list. showFiles filters that list down to existing image files,
 * hands it to the pager and moves the pager to the chosen file. A new intent repeats the same
 * path, and page swipes keep currentPosition and the counter in step.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.PhotoPagerAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.PhotoViewPager;

import com.blankj.utilcode.util.FileUtils;

import app.config4.FileExtensions;
import app.contract3.FileListContract;
import util.FileNameUtils;
import app.util3.StatusBarUtil;
import ui.presenter.FileListPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity<FileListPresenter>
        implements FileListContract.FileListView {

    public PhotoViewPager viewPager;
    public int currentPosition;
    public TextView numberText;
    public AppCompatCheckBox checkBox;
    public PhotoPagerAdapter pagerAdapter;

    public FileBean currentFile;
    public int fromType;
    /**
     * The pager adapter is built on this same list instance, and showFiles refills the list in
     * place.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public static final String KEY_FROM_TYPE = "key_from_type";
    public static final String KEY_CURRENT_POSITION = "key_current_postion";
    public static final String KEY_DATA = "key_data";

    @Override
    public void showFiles(List<FileBean> fileList) {
        // The list is rebuilt, not appended to. Only items of type 2 are kept, and only if their
        // extension is in IMAGE_EXTS and FileUtils.isFileExists accepts the path.
        this.fileList.clear();
        for (FileBean fileBean : fileList) {
            if (fileBean.getItemType() != 2) {
                continue;
            }
            boolean isImage = Arrays.asList(FileExtensions.IMAGE_EXTS).contains(
                    FileNameUtils.getFileExtension(fileBean.getPath()));
            if (isImage && FileUtils.isFileExists(fileBean.getPath())) {
                this.fileList.add(fileBean);
            }
        }
        pagerAdapter.setData(this.fileList);
        updatePageIndicator();
    }

    @Override
    public void initWindow() {
        StatusBarUtil.setTransparentStatusBar(this);
        loadIntentData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initEventAndData() {
        viewPager = findViewById(R.id.view_pager);
        numberText = findViewById(R.id.tv_num);
        checkBox = findViewById(R.id.check_box);

        pagerAdapter = new PhotoPagerAdapter(fileList, this);
        viewPager.setAdapter(pagerAdapter);
        // Until showFiles runs, the list may still be empty, so this first position and count are
        // provisional; updatePageIndicator recomputes both.
        viewPager.setCurrentItem(currentPosition, false);
        numberText.setText((currentPosition + 1) + "/" + fileList.size());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swipes update currentPosition but not currentFile, which still names the file
                // from the intent.
                currentPosition = position;
                numberText.setText((currentPosition + 1) + "/" + fileList.size());
            }
        });

        findViewById(R.id.iv_nav_back).setOnClickListener(v -> onBackClick(v));
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new FileListPresenter();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes loadIntentData read the new extras instead of the ones from the first
        // launch.
        setIntent(intent);
        loadIntentData();
        updatePageIndicator();
    }

    public final void loadIntentData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (currentFile != null) {
                currentFile.getPath();
            }
            // With no extras the bundle is null, so the exception is caught and printed and no
            // request is sent. A missing type falls back to 10.
            currentFile = (FileBean) bundle.getSerializable(KEY_DATA);
            fromType = bundle.getInt(KEY_FROM_TYPE, 10);
            presenter.requestFileList(fromType, currentFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updatePageIndicator() {
        // indexOf relies on FileBean.equals. If the chosen file was filtered out, the result is -1
        // and the counter shows "0/n". If the chosen file is the third of five kept images, the
        // index is 2 and the counter shows "3/5".
        currentPosition = fileList.indexOf(currentFile);
        numberText.setText((currentPosition + 1) + "/" + fileList.size());
        viewPager.setCurrentItem(currentPosition, false);
    }
}
