/*
 * String helpers: a null-or-empty check and a lower-case hex MD5 of a string.
 */
package com.synenia.project.library.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // lower-case hex MD5 of the UTF-8 bytes
    public static String MD5(String str) {
        try {
            // UTF-8 bytes, so the digest does not depend on the device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes each byte unsigned, so the 16 bytes print as exactly 32 hex
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
