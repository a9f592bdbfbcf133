// Test-side stand-in of the courier platform's server: one API call as the app sends it.
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.weldetro.common.util.HashUtils;
import cn.weldetro.courier.AppConfig;

/**
 * Reads the app's envelope: Base64(md5(timestamp + salt) + "@_@" + payload), the payload being
 * the JSON (plain, or a one-element array) or its AES/Base64 cipher text (key AppConfig.cipherKey);
 * sent as a text body, or as the "json" field of a multipart body beside the files.
 */
public class Call {

    static final String SALT = "YOUR_SIGN_SALT";
    static final int SKEW_S = 5;

    /** The file name of the path, e.g. "userInterface.php". */
    public final String endpoint;
    public final Headers headers;
    public final JSONObject params;
    public final Map<String, byte[]> files;

    Call(String endpoint, Headers headers, JSONObject params, Map<String, byte[]> files) {
        this.endpoint = endpoint;
        this.headers = headers;
        this.params = params;
        this.files = files;
    }

    public String reqName() {
        return params.getString("reqName");
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String param(String key) {
        return params.getString(key);
    }

    /** Thrown when the body is no envelope of the app; its message goes back as msg. */
    public static class BadEnvelope extends Exception {
        BadEnvelope(String msg) {
            super(msg);
        }
    }

    static Call read(String path, Headers headers, byte[] body) throws BadEnvelope {
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, byte[]> files = new LinkedHashMap<>();
        String contentType = headers.getFirst("Content-Type");
        String envelope;
        if (contentType != null && contentType.startsWith("multipart/")) {
            Map<String, byte[]> fields = new LinkedHashMap<>();
            parseMultipart(body, boundary(contentType), fields, files);
            byte[] json = fields.get("json");
            if (json == null) {
                return new Call(endpoint, headers, new JSONObject(), files);
            }
            envelope = new String(json, StandardCharsets.UTF_8);
        } else {
            envelope = new String(body, StandardCharsets.UTF_8);
        }
        return new Call(endpoint, headers, open(envelope.trim(), headers.getFirst("timestamp")), files);
    }

    /** Checks the signature against the timestamp header and gives the request's JSON object. */
    static JSONObject open(String envelope, String timestamp) throws BadEnvelope {
        String text;
        try {
            text = new String(Base64.getDecoder().decode(envelope), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new BadEnvelope("数据异常");
        }
        int at = text.indexOf("@_@");
        if (at < 0) {
            throw new BadEnvelope("数据异常");
        }
        if (!signed(text.substring(0, at), timestamp)) {
            // The app reads "999" as: the phone's clock is wrong, the data was refused.
            throw new BadEnvelope("999");
        }
        String payload = text.substring(at + 3);
        if (!payload.startsWith("{") && !payload.startsWith("[")) {
            payload = decrypt(payload);
        }
        Object json = JSON.parse(payload);
        if (json instanceof com.alibaba.fastjson.JSONArray) {
            json = ((com.alibaba.fastjson.JSONArray) json).getJSONObject(0);
        }
        if (!(json instanceof JSONObject)) {
            throw new BadEnvelope("数据异常");
        }
        return (JSONObject) json;
    }

    /**
     * The signature is md5(timestamp + salt) for the timestamp header, allowing a few seconds
     * between the header and the body (the app takes the two readings of the clock apart).
     */
    static boolean signed(String signature, String timestamp) {
        long ts;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return false;
        }
        for (long t = ts - SKEW_S; t <= ts + SKEW_S; t++) {
            if (HashUtils.hash((t + SALT).getBytes(StandardCharsets.UTF_8)).equals(signature)) {
                return true;
            }
        }
        return false;
    }

    static String decrypt(String data) throws BadEnvelope {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppConfig.cipherKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BadEnvelope("数据异常");
        }
    }

    private static String boundary(String contentType) throws BadEnvelope {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                return part.substring(9).replace("\"", "");
            }
        }
        throw new BadEnvelope("数据异常");
    }

    /** Splits a multipart/form-data body into its fields and its files (parts with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> fields, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String partHeaders = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4)); // CRLF before the delimiter
            String name = attribute(partHeaders, "name");
            if (attribute(partHeaders, "filename") != null) {
                files.put(name, content.toByteArray());
            } else {
                fields.put(name, content.toByteArray());
            }
            pos = next;
        }
    }

    private static String attribute(String partHeaders, String key) {
        String marker = " " + key + "=\"";
        int i = partHeaders.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = partHeaders.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        return partHeaders.substring(start, partHeaders.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
