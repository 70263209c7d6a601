package util;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * File name helpers: name, extension and base name of a path, safe entry paths and free output
 * names. Extensions come back without the dot, in the case the name has; "" when there is none.
 */
public class FileNameUtils {

    /** A ".7z.001", ".z01", ".part1.rar" or ".001" volume suffix and the extension before it. */
    private static final Pattern VOLUME_SUFFIX = Pattern.compile(
            "(\\.part\\d+)?(\\.[A-Za-z0-9]+)?(\\.(\\d{3}|z\\d{2}|r\\d{2}))?$", Pattern.CASE_INSENSITIVE);

    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /** The part after the last '/', or the whole string. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    /** The extension of the file name of path, without the dot. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String getSuffix(String path) {
        return getExtension(path);
    }

    /** The format shown to the user and matched against format lists: the extension. */
    public static String getFormat(String path) {
        return getExtension(path);
    }

    public static String getDisplayText(String path) {
        return getExtension(path);
    }

    /** The file name of path without its last extension. */
    public static String getFileNameNoExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static String getNameWithoutExtension(String path) {
        return getFileNameNoExtension(path);
    }

    public static String getBaseName(String path) {
        return getFileNameNoExtension(path);
    }

    public static String stripExtension(String path) {
        return getFileNameNoExtension(path);
    }

    public static String removeExtension(String path) {
        return getFileNameNoExtension(path);
    }

    public static String getFileNameNoExt(String path) {
        return getFileNameNoExtension(path);
    }

    /**
     * The name an archive's volumes share: "a.7z.001", "a.part2.rar", "a.z01" and "a.zip" all give
     * "a".
     */
    public static String getArchiveBaseName(String path) {
        String name = getFileName(path);
        String base = VOLUME_SUFFIX.matcher(name).replaceFirst("");
        return base.isEmpty() ? name : base;
    }

    /** The name in Unicode NFC form, so names typed or stored in NFD match. */
    public static String normalizeFileName(String name) {
        return name == null ? "" : Normalizer.normalize(name, Normalizer.Form.NFC);
    }

    /**
     * An archive entry's path made safe to append to an output folder: '\' becomes '/', and ".."
     * segments and leading '/' are dropped.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                continue;
            }
            if (out.length() > 0) {
                out.append('/');
            }
            out.append(part);
        }
        return out.toString();
    }

    /**
     * path itself when nothing stands there, else the first free "name(1).ext", "name(2).ext"...
     * in the same folder.
     */
    public static String resolveOutputPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        String parent = file.getParent() == null ? "" : file.getParent() + File.separator;
        String name = file.getName();
        int dot = file.isDirectory() ? -1 : name.lastIndexOf('.');
        String base = dot <= 0 ? name : name.substring(0, dot);
        String ext = dot <= 0 ? "" : name.substring(dot);
        for (int i = 1; ; i++) {
            String candidate = parent + base + "(" + i + ")" + ext;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }

    /** True for a non-blank name without any of \ / : * ? " < > |. */
    public static boolean isValidFileName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** Shows a file name on one line, cut in the middle so the extension stays visible. */
    public static void setFileName(String name, TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setText(name);
    }

    public static void setFileNameText(String name, TextView textView) {
        setFileName(name, textView);
    }

    /**
     * Like setFileName, but when the name is wider than the view, keeps headRatio of the visible
     * characters from its start and the rest from its end.
     */
    public static void ellipsizeText(String name, TextView textView, float headRatio) {
        setFileName(name, textView);
        textView.post(() -> {
            int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (width <= 0 || textView.getPaint().measureText(name) <= width) {
                return;
            }
            int keep = textView.getPaint().breakText(name, true, width, null) - 1;
            int head = Math.max(1, Math.round(keep * headRatio));
            int tail = Math.max(1, keep - head);
            textView.setText(name.substring(0, head) + "…" + name.substring(name.length() - tail));
        });
    }
}
