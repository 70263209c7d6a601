/*
 * Full-screen zoomable preview of a single local photo whose path comes from the
 * `PREVIEW_PHOTO_KEY` intent extra; the back arrow is its only action.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;
import cn.misatix.imagetotext.module_pic_compress.R;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import app.util3.StatusBarUtil;

public class ChoosePreviewActivity extends AbstractSimpleActivity implements View.OnClickListener {
    public static final String PREVIEW_PHOTO_KEY ="PREVIEW_PHOTO" ;
    public PhotoView photoView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_preview;
    }

    @Override
    public void initEventAndData() {
        String photoPath=getIntent().getExtras().getString(PREVIEW_PHOTO_KEY);
        photoView.setImageURI(Uri.fromFile(new File(photoPath)));
    }

    @Override
    public void initLayout() {
        StatusBarUtil.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0f);
        initView();
    }

    @Override
    public void initWidget() {

    }

    /**
     * Binds the `PhotoView` and the back arrow; `initLayout` calls this, so it must run before
     * `initEventAndData` uses `photoView`.
     */
    public final void initView() {
        photoView=findViewById(R.id.mChoosePhotoPv);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId==R.id.iv_navigation_bar_left){
            finish();
        }
    }
}
