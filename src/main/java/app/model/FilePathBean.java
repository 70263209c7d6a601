/*
 * Holds a path and a name-state string, with equality and hash code based only on path, so hash
 * sets and list lookups treat entries with the same path as one.
 */
package app.model;

import androidx.annotation.Nullable;

public class FilePathBean {
    public String nameState;
    public String path;

    public String getNameState() {
        return nameState;
    }

    public String getPath() {
        return path;
    }

    public void setNameState(String nameState) {
        this.nameState = nameState;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof FilePathBean) {
            FilePathBean other = (FilePathBean) obj;
            // Throws NullPointerException when this path is null; a null path on the other object
            // yields false.
            return path.equals(other.path);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "FilePathBean{" +
                "nameState='" + nameState + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

}
