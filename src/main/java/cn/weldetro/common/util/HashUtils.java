/*
 * Turns text or bytes into lower-case hex digests. Strings are encoded as UTF-8 first, and both
 * hash and encryptPassword go through the one digest method, with MD5 or SHA-1.
 */
package cn.weldetro.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具: hex digests for signatures, cache file names and passwords.
 */
public class HashUtils {

    /**
     * MD5, 32 lower-case hex digits.
     */
    public static String hash(byte[] data) {
        return digest("MD5", data);
    }

    /**
     * Gives the same digest as hash(byte[]) over the string's UTF-8 bytes.
     */
    public static String hash(String text) {
        return hash(utf8(text));
    }

    /**
     * 提现密码: SHA-1 of the password, 40 lower-case hex digits.
     */
    public static String encryptPassword(String password) {
        return digest("SHA-1", utf8(password));
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected; it is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            byte[] result = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : result) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff"; %02x pads, so
                // 10 prints as "0a", keeping two digits per byte.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
