/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns lowercase hex, or null for empty input or
 * on any exception.
 */
package app.util;

import java.security.MessageDigest;

import app.text.StringUtils;

public final class HashUtils {

    public static String sha1(String baseString) {
        String str = null;

        try {
            if(StringUtils.isEmpty(baseString))
                return null;

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(baseString.getBytes("UTF-8"));

            byte messageDigest[] = digest.digest();

            StringBuilder buf = new StringBuilder();
            // Writes two hex digits per byte, so the result is 40 characters long; a negative byte
            // such as -5 prints as fb.
            for (byte aMessageDigest : messageDigest)
                buf.append(String.format("%02x", aMessageDigest));

            str = buf.toString();
        } catch (Exception e) {
        }

        return str;
    }
}
