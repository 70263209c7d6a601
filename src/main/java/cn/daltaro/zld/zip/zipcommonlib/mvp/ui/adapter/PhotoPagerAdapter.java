/*
 * Pages full-screen photos in a ViewPager, building one PhotoView per page. Each view loads its
 * FileBean's path with Glide and shows a placeholder until the image arrives. Tapping a photo
 * finishes the host activity. Because getItemPosition answers POSITION_NONE, setData makes the
 * pager drop and rebuild every page.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    public static final String TAG = PhotoPagerAdapter.class.getSimpleName();

    public List<FileBean> photos;
    public AppCompatActivity activity;

    public PhotoPagerAdapter(List<FileBean> photoList, AppCompatActivity activity) {
        this.photos = photoList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FileBean filePath = photos.get(position);
        // A new view for each page; destroyItem takes it out of the container again, so views are
        // not reused between positions.
        PhotoView photoView = new PhotoView(activity);
        Glide.with(activity).load(filePath.getPath()).placeholder(R.mipmap.def_pic).into(photoView);
        container.addView(photoView);
        photoView.enable();

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object); // 将缓存view从container当中删除
    }

    @Override
    public int getCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    public void setData(List<FileBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Without this, notifyDataSetChanged would leave pages already built showing the old list.
        return POSITION_NONE;
    }
}
