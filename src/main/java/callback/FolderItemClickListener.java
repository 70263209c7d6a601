package callback;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;

/**
 * A tap on a folder row of the folder filter popup.
 */
public interface FolderItemClickListener {
    void onItemClick(FolderBean folder, int position);

    boolean interceptClick();
}
