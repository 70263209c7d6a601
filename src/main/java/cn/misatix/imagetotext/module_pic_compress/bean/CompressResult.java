/*
 * Carries the outcome of one image compression: the output path, the sizes before and after, and
 * the width and height. It implements Parcelable so it can pass between Android components.
 * writeToParcel, the Parcel constructor and readFromParcel must all use the same field order:
 * string, long, long, int, int.
 */
package cn.misatix.imagetotext.module_pic_compress.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CompressResult implements Parcelable {

    public String resultPath;
    public long compressBeforeSize;
    public long compressAfterSize;
    public int width;
    public int height;

    /**
     * Leaves resultPath null and all numbers zero until the setters or readFromParcel fill them.
     */
    public CompressResult() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing the order in one place
     * without the other shifts every later field, for example putting the width value into
     * compressAfterSize.
     */
    public CompressResult(Parcel in) {
        this.resultPath = in.readString();
        this.compressBeforeSize = in.readLong();
        this.compressAfterSize = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public CompressResult(String resultPath, long compressBeforeSize, long compressAfterSize, int width, int height) {
        this.resultPath = resultPath;
        this.compressBeforeSize = compressBeforeSize;
        this.compressAfterSize = compressAfterSize;
        this.width = width;
        this.height = height;
    }

    /**
     * Android requires this static CREATOR field for Parcelable types. It rebuilds instances
     * through the Parcel constructor and allocates typed arrays for lists of results.
     */
    public static final Creator<CompressResult> CREATOR = new Creator<CompressResult>() {
        @Override
        public CompressResult createFromParcel(Parcel in) {
            return new CompressResult(in);
        }

        @Override
        public CompressResult[] newArray(int size) {
            return new CompressResult[size];
        }
    };

    public long getCompressAfterSize() {
        return compressAfterSize;
    }

    public long getCompressBeforeSize() {
        return compressBeforeSize;
    }

    public int getHeight() {
        return height;
    }

    public String getResultPath() {
        return resultPath;
    }

    public int getWidth() {
        return width;
    }

    public void setCompressAfterSize(long compressAfterSize) {
        this.compressAfterSize = compressAfterSize;
    }

    public void setCompressBeforeSize(long compressBeforeSize) {
        this.compressBeforeSize = compressBeforeSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "CompressResult{" +
                "resultPath='" + resultPath + '\'' +
                ", compressBeforeSize=" + compressBeforeSize +
                ", compressAfterSize=" + compressAfterSize +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.resultPath);
        parcel.writeLong(this.compressBeforeSize);
        parcel.writeLong(this.compressAfterSize);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    /**
     * Overwrites this existing object's fields in place, using the same read order as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in)
    {
        this.resultPath = in.readString();
        this.compressBeforeSize = in.readLong();
        this.compressAfterSize = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
    }
}
