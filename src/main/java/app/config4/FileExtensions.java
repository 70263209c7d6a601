package app.config4;

/**
 * Extension lists of the file categories, lower case, without the dot. FileUtils2 files a name
 * into the same categories.
 */
public class FileExtensions {

    public static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "webp", "heic", "heif", "bmp"};

    public static final String[] VIDEO_EXTS = {"mp4", "avi", "3gp", "mpeg", "wmv", "rm", "rmvb", "mov", "mkv",
            "f4v", "vob", "flv"};

    public static final String[] AUDIO_EXTS = {"mp3", "wav", "m4a", "aac", "amr", "flac", "opus", "wma", "ogg"};

    public static final String[] DOC_EXTS = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

    public static final String[] ARCHIVE_EXTS = {"zip", "rar", "7z", "tar", "wim", "swm", "zipx", "jar", "xpi",
            "odt", "ods", "epub"};
}
