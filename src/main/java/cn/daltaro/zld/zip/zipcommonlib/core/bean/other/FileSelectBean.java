/*
 * Pairs a File with a selected flag so it can travel in an Android Parcel. It does this by writing
 * the absolute path as a string and the flag as one byte.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileSelectBean implements Parcelable {
    public File file;
    public boolean selected;

    public FileSelectBean() {
    }

    public FileSelectBean(Parcel in) {
        String path = in.readString();
        // A null path read back restores a null file, which matches writeToParcel writing null
        // when there is no file.
        file = path == null ? null : new File(path);
        // The flag is read after the path, in the same order writeToParcel writes them; swapping
        // either side would misread the parcel. For example, true is written as 1 and reads back
        // true because 1 != 0.
        selected = in.readByte() != 0;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the absolute path is stored, so the restored File is rebuilt from that path and is
        // not the original object.
        dest.writeString(file == null ? null : file.getAbsolutePath());
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileSelectBean> CREATOR = new Creator<FileSelectBean>() {
        @Override
        public FileSelectBean createFromParcel(Parcel in) {
            return new FileSelectBean(in);
        }

        @Override
        public FileSelectBean[] newArray(int size) {
            return new FileSelectBean[size];
        }
    };
}
