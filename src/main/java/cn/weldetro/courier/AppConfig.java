package cn.weldetro.courier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用的编译/环境开关和服务器地址. EnvironmentActivity switches fmBaseUrl, channelCode and
 * columnUrl at run time.
 */
public class AppConfig {

    /** 调试模式: BaseRequest then sends the test hosts to fmBaseUrl. */
    public static boolean debug = false;
    public static final boolean DEBUG = debug;

    public static boolean logEnabled = false;
    public static boolean updateEnabled = true;
    public static boolean mockEnabled = false;
    /** 允许模拟定位 (location SDK option). */
    public static boolean simulateGps = false;

    public static String fmBaseUrl = "http://api.delivery.example/";
    /** 银联支付环境: "00" 正式, "01" 测试. */
    public static String channelCode = "00";
    /** 培训栏目页, the caller appends "username=..&token=..". */
    public static String columnUrl = "http://column.example/train/column.php?";

    /** Key of CipherHelper.encrypt (AES, 16 bytes). */
    public static String cipherKey = "YOUR_CIPHER_KEY_";
    /** Key of the HTTP DNS domain encoding (DES, 8 bytes). */
    public static String dnsKey = "YOUR_DNS";

    /** System property naming the server every request goes to, e.g. "http://127.0.0.1:8080". */
    public static final String SERVER_PROPERTY = "courier.server";

    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

    /**
     * With the property courier.server set, gives the url with its scheme, host and port replaced
     * by that address; otherwise the url as given.
     */
    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.length() == 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        Matcher matcher = ORIGIN.matcher(url);
        return matcher.find() ? server + url.substring(matcher.end()) : url;
    }
}
