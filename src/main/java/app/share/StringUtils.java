/*
 * Static text helpers, most of them null-safe through isEmpty or safeLength: comparison, reversal,
 * full-width and half-width conversion, case changes on the first letter, filename splitting and
 * size formatting. The last group touches the UI: a password length check that shows a toast, and
 * a routine that shortens a filename in a TextView by cutting its middle while keeping the
 * extension visible. isSpecialSymbol, checkPasswordLength and setEllipsizedText use their
 * arguments without a null check.
 */
package app.share;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;

import java.text.DecimalFormat;

public class StringUtils {
    /**
     * Each entry is one character, and isSpecialSymbol matches the whole string against them, so
     * "$$" does not match.
     */
    public static final String[] SPECIAL_CHARS = new String[]{"$", "(", ")", "*", "+", ".", "[", "]", "?", "/", "^", "{", "}", "\\"};

    public StringUtils() {
    }

    public static boolean isEqual(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        } else if (first != null && second != null) {
            int length = first.length();
            if (length != second.length()) {
                return false;
            } else if (first instanceof String && second instanceof String) {
                return first.equals(second);
            } else {
                for (int i = 0; i < length; ++i) {
                    if (first.charAt(i) != second.charAt(i)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2) {
        // The length check lets regionMatches with ignoreCase cover both whole strings; two nulls
        // are equal through ==, one null is not.
        return str1 == str2 || str1 != null && str2 != null && str1.length() == str2.length() && str1.regionMatches(true, 0, str2, 0, str2.length());
    }

    public static String emptyString() {
        return "";
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim strips every char up to and including space, so "  \t" counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static int safeLength(CharSequence str) {
        return str == null ? 0 : str.length();
    }

    public static String reverse(String str) {
        int strLen = safeLength(str);
        if (strLen <= 1) {
            return str;
        } else {
            // Swaps mirrored positions up to the midpoint; for "abcde" halfLen is 2, so 0 swaps
            // with 4 and 1 with 3, and the middle 'c' stays.
            int halfLen = strLen >> 1;
            char[] chars = str.toCharArray();

            for (int i = 0; i < halfLen; ++i) {
                char tmp = chars[i];
                chars[i] = chars[strLen - i - 1];
                chars[strLen - i - 1] = tmp;
            }

            return new String(chars);
        }
    }

    public static String toFullWidth(String sbcStr) {
        if (isEmpty(sbcStr)) {
            return sbcStr;
        } else {
            char[] chrArray = sbcStr.toCharArray();
            int length = chrArray.length;

            for (int i = 0; i < length; ++i) {
                if (chrArray[i] == ' ') {
                    // 12288 is U+3000, the ideographic space, which is the full-width form of ' '.
                    chrArray[i] = 12288;
                } else if ('!' <= chrArray[i] && chrArray[i] <= '~') {
                    // 65248 (0xFEE0) shifts printable ASCII into the full-width block, for example
                    // 'A' (65) becomes 65313 (U+FF21).
                    chrArray[i] += 65248;
                }
            }

            return new String(chrArray);
        }
    }

    public static String toHalfWidth(String sbcStr) {
        if (isEmpty(sbcStr)) {
            return sbcStr;
        } else {
            char[] chrArray = sbcStr.toCharArray();
            int length = chrArray.length;

            for (int i = 0; i < length; ++i) {
                if (chrArray[i] == 12288) {
                    chrArray[i] = ' ';
                } else if ('！' <= chrArray[i] && chrArray[i] <= '～') {
                    chrArray[i] -= 65248;
                }
            }

            return new String(chrArray);
        }
    }

    public static String capitalize(String str) {
        if (!isEmpty(str) && Character.isLowerCase(str.charAt(0))) {
            char upper = Character.toUpperCase(str.charAt(0));
            return String.valueOf(upper) + str.substring(1);
        } else {
            return str;
        }
    }

    public static String decapitalize(String str) {
        if (!isEmpty(str) && Character.isUpperCase(str.charAt(0))) {
            char lower = Character.toLowerCase(str.charAt(0));
            return String.valueOf(lower) + str.substring(1);
        } else {
            return str;
        }
    }

    public static boolean isSpecialSymbol(String str) {
        for (int i = 0; i < SPECIAL_CHARS.length; ++i) {
            if (str.equals(SPECIAL_CHARS[i])) {
                return true;
            }
        }

        return false;
    }

    public static String getNameWithoutExtension(String fileName) {
        // Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a name with no dot comes back
        // unchanged, and null or empty gives "".
        return isEmpty(fileName) ? "" : fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
    }

    public static String getFileExtension(String fileName) {
        if (isEmpty(fileName)) {
            return "";
        } else {
            // With no dot lastIndexOf returns -1, so substring(0) yields the whole name, and the
            // check below discards it. Extensions longer than six chars are also dropped, so
            // "x.markdown" gives "".
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (extension.length() > 6 || fileName.lastIndexOf(".") < 0) {
                extension = "";
            }

            return extension;
        }
    }

    public static String getFileName(String filePath) {
        // With no slash the index is -1, so the whole path is returned.
        return isEmpty(filePath) ? "" : filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Returns only a number with no unit. Below 1024 it is the raw count; below 1048576 it is in
     * units of 1024; otherwise in units of 1048576. The "#.00" pattern gives 1536 as "1.50".
     */
    public static String formatFileSize(int Size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String fileSizeStr;
        if (Size < 1024) {
            fileSizeStr = Size + "";
        } else if (Size < 1048576) {
            fileSizeStr = decimalFormat.format((double) Size * 1.0D / 1024.0D) + "";
        } else {
            fileSizeStr = decimalFormat.format((double) Size * 1.0D / 1048576.0D) + "";
        }

        return fileSizeStr;
    }
    public static boolean checkPasswordLength(String pwd, Context context) {
        // Accepts 6 to 30 characters inclusive; on failure the toast is shown through the given
        // context.
        if (pwd.length() < 6 || pwd.length() > 30) {
            Toast.makeText(context, "密码长度只能是6-" + 30 + "", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static String removeFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            // A name that starts with a dot, such as ".bashrc", gives "". Unlike
            // getNameWithoutExtension, null comes back as null.
            if (dot > -1 && dot < fileName.length()) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    /**
     * 设置省略号的Text
     * @param textStr
     * @param textView
     */
    public static void setEllipsizedText(String textStr, TextView textView) {
        float textWidth = textView.getPaint().measureText(textStr);
        // The limit is 69.1% of the screen height from ScreenUtils, not the TextView's own width.
        int maxWidth = (int) (ScreenUtils.getScreenHeight() * 0.691);
        if (maxWidth < textWidth) {
            int dotPos = textStr.lastIndexOf(".");
            // With no dot there is nothing to keep at the end, so the full text is shown
            // unshortened.
            if (dotPos == -1){
                textView.setText(textStr);
            }else {
                // Steps back two chars so they stay beside the extension. For "report_final.pdf"
                // the dot is at 12, so the split is at 10: "report_fin" and "....al.pdf".
                if(dotPos > 2) {
                    dotPos = dotPos - 2;
                }
                String sub1 = textStr.substring(0, dotPos);
                String sub2 = "...." + textStr.substring(dotPos, textStr.length());
                float textWidth1 = textView.getPaint().measureText(sub1);
                float textWidth2 = textView.getPaint().measureText(sub2);
                // If the tail alone is wider than the limit, shortening cannot help, so the full
                // text is set as it is.
                if (textWidth2 > maxWidth){
                    textView.setText(textStr);
                }else {
                    float textWidth3 ;
                    textWidth3 = maxWidth - textWidth1;
                    // Removes one trailing char from the head at a time and measures again.
                    // Because the tail already fits, the loop ends at the latest when the head is
                    // empty.
                    while (textWidth3 < textWidth2) {
                        sub1 = sub1.substring(0, sub1.length() - 1);
                        textWidth1 = textView.getPaint().measureText(sub1);
                        textWidth3 = maxWidth - textWidth1;
                    }

                    String newText = sub1 + sub2;
                    textView.setText(newText);
                }
            }
        }else {
            textView.setText(textStr);
        }
    }
}
