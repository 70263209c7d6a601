/*
 * Carries a share request as two public fields, the activity to share from and the files to share,
 * both stored exactly as given.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import java.io.File;
import java.util.ArrayList;

/**
 * Asks to share files from an activity.
 */
public class ShareFileEvent {
    public BaseActivity context;
    public ArrayList<File> files;

    public ShareFileEvent(BaseActivity context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }
}
