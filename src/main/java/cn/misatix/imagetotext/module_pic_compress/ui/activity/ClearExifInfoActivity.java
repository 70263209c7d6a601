/*
 * Shows one photo with its EXIF metadata and lets the user erase it. The path comes from the
 * "PHOTO_INFO" extra. `ExifPresenter` reads the metadata into a label-to-value map, which is
 * turned into `ExifInfoItem` rows for a `RecyclerView`. The clear button shows a progress dialog
 * and asks the presenter to remove the data. The presenter then reports back through
 * `onRemoveSuccess` or `onRemoveFailed`.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.ExifInfoAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util3.StatusBarUtil;

import model.ExifInfoItem;

import app.compress.ExifRemoveContract;
import app.compress.ExifPresenter;

public class ClearExifInfoActivity extends BaseActivity<ExifPresenter> implements ExifRemoveContract.ExifRemoveView, View.OnClickListener {
    public PhotoView photoView;
    public TextView noInfoText;
    public TextView clearButton;
    public RecyclerView exifInfoList;
    public String photoPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_exif_info;
    }

    @Override
    public void initEventAndData() {
        // A missing bundle or a missing path closes the screen at once, since every later step
        // needs the path.
        Bundle bundle = getIntent().getExtras();
        if (null==bundle){
            this.finish();
            return;
        }
        photoPath=bundle.getString("PHOTO_INFO");
        if (photoPath==null){
            this.finish();
            return;
        }
        photoView.setImageURI(Uri.fromFile(new File(photoPath)));
        ArrayList<String> images=new ArrayList<>();
        images.add(photoPath);
        // The presenter takes a list, so the single path is wrapped into one.
        Map<String, String> photoInfo = presenter.readExifInfo(images);
        if (photoInfo!=null&&!photoInfo.isEmpty()) {
            // only the flash entry set to "No" means there is nothing to erase
            if (photoInfo.get("闪光灯：").equals("No") && photoInfo.size() == 1) {
                exifInfoList.setVisibility(View.GONE);
                noInfoText.setVisibility(View.VISIBLE);
                clearButton.setEnabled(false);
            }else {
                // Rows are built only while the empty-state label is not visible, one per map
                // entry in the map's iteration order.
                if (noInfoText.getVisibility()!=View.VISIBLE) {
                    List<ExifInfoItem> datas=new ArrayList<>();
                    for (Map.Entry<String, String> item:photoInfo.entrySet()
                    ) {
                        ExifInfoItem exifInfoItem=new ExifInfoItem();
                        exifInfoItem.setKey(item.getKey());
                        exifInfoItem.setValue(item.getValue());
                        datas.add(exifInfoItem);
                    }
                    ExifInfoAdapter exifInfoAdapter=new ExifInfoAdapter(R.layout.item_exif_info,datas);
                    exifInfoList.setAdapter(exifInfoAdapter);
                }
            }
        } else {
            exifInfoList.setVisibility(View.GONE);
            noInfoText.setVisibility(View.VISIBLE);
            clearButton.setEnabled(false);
        }

    }

    @Override
    public void initLayout() {
        StatusBarUtil.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0f);
        initView();
    }

    @Override
    public void inject() {
        // Creates the presenter only if none was supplied, so one already set is kept.
        if (presenter==null){
            presenter=new ExifPresenter();
        }
    }

    @Override
    public void onRemoveSuccess(List<String> realPaths) {
        showToast("抹除完成，请在相册中查看");
        finish();
    }

    @Override
    public void onRemoveFailed() {
        // Failure only dismisses the progress dialog and keeps the screen open, so the user can
        // press clear again.
        closeWheelProgressDialog();
    }

    public final void initView() {
        noInfoText=findViewById(R.id.mNoInfoTv);
        clearButton=findViewById(R.id.mClearExifInfo);
        photoView=findViewById(R.id.mPhotoViewPv);
        exifInfoList=findViewById(R.id.mExifInfoRlv);
        findViewById(R.id.mClearExifInfo).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped so one removal is not started twice.
        if (isFastRepeatClick())
            return;
        int viewId = view.getId();
        if (viewId==R.id.mClearExifInfo){
            List<String> images=new ArrayList<>();
            images.add(photoPath);
            // The progress dialog is shown before the presenter call. It is dismissed in
            // `onRemoveFailed`, and on success the screen finishes.
            showWheelProgressDialog(0,"正在抹除敏感信息...");
            presenter.removeExif(images);
        }else if (viewId==R.id.iv_navigation_bar_left){
            finish();
        }
    }
}
