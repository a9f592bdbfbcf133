/*
 * Turns request bodies into AES cipher text sent as Base64, and HTTP DNS domains into DES cipher
 * text sent as hex, and decrypts the hex DES answers. Every call goes through crypt, which builds
 * a new Cipher from the named transformation and a key made from the UTF-8 bytes of the configured
 * key string. encrypt turns failures into unchecked exceptions, while decrypt answers null for
 * text it cannot read.
 */
package cn.weldetro.courier.net.http;

import android.os.Build;
import android.util.Base64;

import cn.weldetro.courier.AppConfig;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加密: the request body (AES, key AppConfig.cipherKey, Base64) and the HTTP DNS domain and
 * answer (DES, key AppConfig.dnsKey, hex).
 */
public class CipherHelper {

    private static final String BODY_CIPHER = "AES/ECB/PKCS5Padding";
    private static final String DNS_CIPHER = "DES/ECB/PKCS5Padding";

    public static String userAgent() {
        // Joins the device's Android release and model into the User-Agent; Build values are read
        // on each call.
        return "courier/1.7.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * 加密请求数据
     */
    public static String encrypt(String data) {
        try {
            // UTF-8 is used on both the text and the key bytes, so non-ASCII bodies are encrypted
            // byte for byte the way the server decodes them.
            byte[] result = crypt(BODY_CIPHER, "AES", AppConfig.cipherKey, Cipher.ENCRYPT_MODE, data.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line with no line breaks, so it can be sent as a
            // single parameter value.
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            // Crypto or encoding failures come back unchecked, so callers never catch them, but a
            // bad key makes every request throw here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * HTTP DNS 域名加密
     */
    public static String encode(String domain) throws UnsupportedEncodingException {
        try {
            // The cipher bytes go out as lowercase hex, two digits per byte, to match what decrypt
            // reads back.
            return toHex(crypt(DNS_CIPHER, "DES", AppConfig.dnsKey, Cipher.ENCRYPT_MODE, domain.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * HTTP DNS 结果解密; null when the answer is no cipher text of the key.
     */
    public static String decrypt(String data) throws UnsupportedEncodingException {
        try {
            // trim drops whitespace around the answer, such as a trailing newline, before the hex
            // check, so the length stays even for valid answers.
            return new String(crypt(DNS_CIPHER, "DES", AppConfig.dnsKey, Cipher.DECRYPT_MODE, fromHex(data.trim())), "UTF-8");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] crypt(String transformation, String algorithm, String key, int mode, byte[] data)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // A new Cipher is made on each call, so there is no cipher state shared between threads.
        Cipher cipher = Cipher.getInstance(transformation);
        // The key is the raw UTF-8 bytes of the string; if their length does not suit the
        // algorithm, init throws a GeneralSecurityException.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
        return cipher.doFinal(data);
    }

    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // The mask keeps the byte in 0..255 as an int, so -1 becomes "ff" and not "ffffffff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] fromHex(String hex) {
        // Odd lengths are turned away here because the last digit would have no pair.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException(hex);
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair is read in base 16, e.g. "0a1f" gives {10, 31}; "ff" parses as 255 and the
            // cast turns it into -1. A non-hex pair throws NumberFormatException, which is an
            // IllegalArgumentException.
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
