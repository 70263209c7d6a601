package helper;

import android.app.Activity;

import java.io.File;

import app.util3.AndroidVersion;

/**
 * Opens a found file with the app the system picks for its type (the lists' item tap).
 */
public class FileActionHelper {

    public final Activity activity;

    public FileActionHelper(Activity activity) {
        this.activity = activity;
    }

    public void open(String name, String path, String extra) {
        AndroidVersion.openFile(activity, new File(path));
    }

    public void saveFile(String name, String path, String extra) {
        open(name, path, extra);
    }

    public void openFile(String name, String path, String extra) {
        open(name, path, extra);
    }
}
