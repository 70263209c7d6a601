package constants;

import app.config4.FileExtensions;

/**
 * Formats an archive can be created in (the compress screen's format grid, in this order) and the
 * extension lists of the media categories.
 */
public class MediaExtensions {

    public static final String[] ZIP_FORMATS = {"zip", "7z", "tar", "wim", "jar", "xpi"};

    public static final String[] IMAGE_EXTENSIONS = FileExtensions.IMAGE_EXTS;
    public static final String[] VIDEO_EXTENSIONS = FileExtensions.VIDEO_EXTS;
    public static final String[] AUDIO_EXTENSIONS = FileExtensions.AUDIO_EXTS;
    public static final String[] DOCUMENT_EXTENSIONS = FileExtensions.DOC_EXTS;
    public static final String[] ARCHIVE_EXTENSIONS = FileExtensions.ARCHIVE_EXTS;

    /** Videos: their thumbnails get a play badge. */
    public static final String[] PLAYABLE_EXTENSIONS = FileExtensions.VIDEO_EXTS;
}
