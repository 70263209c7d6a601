/*
 * Four fixed lists, one per media kind. Extensions are lower case and have no leading dot.
 */
package o2;

/**
 * 扫描设置中可选的格式，第一项 "全部" 为不限
 */
public class FormatArrays {
    public static final String[] picFormats = {"全部", "jpg", "png", "gif", "webp", "heic"};
    public static final String[] videoFormats = {"全部", "mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv"};
    public static final String[] audioFormats = {"全部", "mp3", "wav", "amr", "aac", "m4a", "flac", "ogg"};
    public static final String[] docFormats = {"全部", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};
}
