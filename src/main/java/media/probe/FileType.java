/*
 * Describes one recognisable file kind: its display text, icon, MIME type, flags and the
 * FileTypeBase that detects it. hidden is the only field with a setter.
 */
package media.probe;

public class FileType {
    public String name;
    public String description;
    public int icon;
    public boolean headerOnly;
    public int type = 0;
    public String mimeType = "application/octet-stream";
    public boolean hidden = false;
    public int sortOrder;
    public boolean textual;
    public FileTypeBase base;
    public boolean recoverable = true;

    /**
     * Argument order differs from field order, as type, textual, headerOnly, sortOrder and
     * recoverable come before icon, name, description and mimeType; every field but hidden is
     * assigned here, so the initial values of type, mimeType and recoverable never survive
     * construction.
     */
    public FileType(FileTypeBase fileTypeBase, int type, boolean textual, boolean headerOnly, int sortOrder, boolean recoverable, int icon, String name, String description, String mimeType) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.textual = textual;
        this.headerOnly = headerOnly;
        this.mimeType = mimeType;
        this.sortOrder = sortOrder;
        this.base = fileTypeBase;
        this.recoverable = recoverable;
    }

    public int getType() {
        return this.type;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isHeaderOnly() {
        return headerOnly;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isRecoverable() {
        return recoverable;
    }
}
