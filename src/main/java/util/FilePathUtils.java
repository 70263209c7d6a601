/*
 * Filters what the user types as a file name, and turns a path into its canonical form before it
 * is handed on. Both methods are static and keep no state.
 */
package util;

import android.text.InputFilter;

import java.io.File;

/**
 * File names typed by the user, and paths handed to other screens.
 */
public class FilePathUtils {

    public static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    // 去掉文件名中不允许的字符
    public static InputFilter[] getNameFilters() {
        // Removes each character of ILLEGAL_NAME_CHARS from the typed or pasted text, so "a:b"
        // becomes "ab".
        InputFilter noIllegalChars = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (ILLEGAL_NAME_CHARS.indexOf(c) < 0) kept.append(c);
            }
            // Returning null keeps the input as typed. Only a shortened text replaces it.
            return kept.length() == end - start ? null : kept.toString();
        };
        return new InputFilter[]{noIllegalChars, new InputFilter.LengthFilter(255)};
    }

    // 规范化路径（去掉 . 和 ..），失败时返回绝对路径
    public static String resolvePath(String path) {
        File file = new File(path);
        try {
            return file.getCanonicalPath();
        } catch (Exception e) {
            return file.getAbsolutePath();
        }
    }
}
