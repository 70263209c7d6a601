/*
 * Shows a folder list in a popup and reports the tapped folder to a FolderSelectListener. The
 * constructor builds the content view through onCreateContentView(), attaches a
 * FilterFolderSelectAdapter to the RecyclerView, and sets the adapter's selected index from the
 * folders' own selected flags. A tap in the adapter reaches the anonymous FolderItemClickListener
 * here, which closes the popup and then calls the listener's two methods in turn. The popup slides
 * down from above when shown and back up when dismissed.
 */
package cn.misatix.file.manager.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;
import cn.misatix.file.manager.R;

import callback.FolderItemClickListener;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FilteFolderSelectPicker extends BasePopupWindow {
    public Context context;
    public List<FolderBean> folderList;
    public View contentView;
    public FilterFolderSelectAdapter adapter;
    public FolderSelectListener listener;
    /**
     * On each tap with a listener set, onFolderSelected() runs before the listener's own
     * dismiss().
     */
    public interface FolderSelectListener{
        void onFolderSelected(FolderBean folder, int position);
        public void dismiss();
    }
    public FilteFolderSelectPicker(Context context, List<FolderBean> folders, FolderSelectListener listener) {
        super(context);
        // This runs onCreateContentView() before any field below is assigned, so that method must
        // not read context, folderList or listener.
        setContentView(onCreateContentView());
        this.context = context;
        this.folderList = folders;
        this.listener = listener;
        // contentView is assigned only in onCreateContentView(), so onCreateContentView() must already have run by this point or
        // this line throws.
        RecyclerView rvMain = contentView.findViewById(R.id.lv_main);
        adapter = new FilterFolderSelectAdapter();
        rvMain.setLayoutManager(new LinearLayoutManager(context));
        rvMain.setAdapter(adapter);
        // Scans every folder, and the last flagged one wins: flags at 1 and 3 give index 3. With
        // none flagged, the adapter keeps its default 0. folders must be non-null here.
        for (int i = 0;i < folderList.size();i++) {
            if (folderList.get(i).isSelected()) {
                adapter.setSelectedPosition(i);
            }
        }
        adapter.setNewData(folderList);
        adapter.setItemClickListener(new FolderItemClickListener() {
            @Override
            public void onItemClick(FolderBean folder, int position) {
               // The popup is dismissed even when no listener is set; the listener gets the
               // folder after that.
               FilteFolderSelectPicker.this.dismiss();
                if (listener != null) {
                    listener.onFolderSelected(folder, position);
                    listener.dismiss();
                }
            }

            @Override
            public boolean interceptClick() {
                return false;
            }
        });
    }

    /**
     * Returns the content view's measured width, which is 0 until that view has been measured.
     */
    @Override
    public int getWidth(){
        return getContentView().getMeasuredWidth();
    }

    /**
     * Slides the popup up by one parent height over 200 ms, slowing as it goes.
     */
    @Override
    public Animation onCreateDismissAnimation() {
        TranslateAnimation showAnima = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        showAnima.setInterpolator(new DecelerateInterpolator());
        showAnima.setDuration(200);
        return showAnima;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Reverse of onCreateDismissAnimation(): starts one parent height above and settles into place over 200 ms.
        TranslateAnimation showAnima = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
        showAnima.setInterpolator(new DecelerateInterpolator());
        showAnima.setDuration(200);
        return showAnima;
    }

    /**
     * Only stores the index in the adapter; nothing is redrawn until the adapter is next notified.
     */
    public void selectPosition(int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * Inflates the popup layout and keeps it in contentView, which the constructor reads to find
     * the list.
     */
    public View onCreateContentView() {
        this.contentView =  createPopupById(R.layout.layout_filter_folder_popupwindow);
        return contentView;
    }
}
