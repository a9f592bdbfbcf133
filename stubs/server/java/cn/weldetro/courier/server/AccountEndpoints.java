// Test-side stand-in of the courier platform's server: the calls of the account and settings
// screens (codes, register, passwords, version, logout, feedback, popup notice, ad clicks, the
// same-city list, the service agreement, the application to become a courier) and the files it
// serves (update package, ad image, the uploaded pictures).
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The accounts' codes and passwords and the app's settings, answered from State. */
public class AccountEndpoints {

    /** The files served under /files/ (update package, ad images). */
    public static final String FILES = "stubs/server/files";

    private static final Random RANDOM = new Random();

    public static void register(final CourierServer server) {
        final State state = server.state;

        // A registration code (type 2 SMS, 1 voice) for a number not yet registered.
        server.on("getMobileCode", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || mobile.length() != 11) {
                return CourierServer.fail("请输入正确的手机号码");
            }
            synchronized (state) {
                if (state.account(mobile) != null) {
                    return CourierServer.fail("该手机号已注册");
                }
                return sendCode(state, mobile, call.param("type"));
            }
        });

        // A password-reset code for a registered number.
        server.on("getpwdmobilecode", call -> {
            String mobile = call.param("mobile");
            synchronized (state) {
                if (mobile == null || state.account(mobile) == null) {
                    return CourierServer.fail("该手机号未注册");
                }
                return sendCode(state, mobile, call.param("type"));
            }
        });

        // A new courier (userstatus 0: not yet approved) logged in with a token; pwd is encoded.
        server.on("reg", call -> {
            String mobile = call.param("account");
            synchronized (state) {
                if (state.account(mobile) != null) {
                    return CourierServer.fail("该手机号已注册");
                }
                if (!useCode(state, mobile, call.param("mobilecode"))) {
                    return CourierServer.fail("验证码错误");
                }
                JSONObject account = new JSONObject(true);
                account.put("uid", String.valueOf(10001 + state.accounts.size()));
                account.put("username", mobile);
                account.put("mobile", mobile);
                account.put("pwd", call.param("pwd"));
                account.put("userstatus", 0);
                account.put("balance", "0.00");
                state.accounts.add(account);
                state.newToken(account);
                return CourierServer.ok(state.user(account));
            }
        });

        // Reset by code: the new encoded password; the sessions before it end.
        server.on("modifyuserpwd", call -> {
            String mobile = call.param("mobile");
            synchronized (state) {
                JSONObject account = mobile == null ? null : state.account(mobile);
                if (account == null) {
                    return CourierServer.fail("该手机号未注册");
                }
                if (!useCode(state, mobile, call.param("mobilecode"))) {
                    return CourierServer.fail("验证码错误");
                }
                account.put("pwd", call.param("pwd"));
                account.remove("token");
                return CourierServer.ok();
            }
        });

        // Change by the logged-in courier: old and new encoded; a new token answers.
        server.onSession("modifypassword", (call, account) -> {
            String stored = account.containsKey("pwd") ? account.getString("pwd")
                    : cn.weldetro.common.util.PasswordEncoder.encode(account.getString("password"));
            if (!stored.equals(call.param("oldpwd"))) {
                return CourierServer.fail("原密码错误");
            }
            account.put("pwd", call.param("newpwd"));
            JSONObject body = new JSONObject(true);
            body.put("token", state.newToken(account));
            return CourierServer.ok(body);
        });

        // The newest version (model DetctionUpdateResponseBean); its package under this server.
        server.on("androidversion", call -> {
            JSONObject body = new JSONObject(true);
            synchronized (state) {
                body.put("name", state.config.getString("androidversion"));
                body.put("version", state.config.getString("androidversioncode"));
                body.put("remark", state.config.getString("androidverremark"));
                body.put("downloadpath", resolve(server, state.config.getString("downloadpath")));
                body.put("androidpatch", resolve(server, state.config.getString("androidpatch")));
                body.put("isforcedupdate", state.config.getIntValue("isforcedupdate"));
            }
            return CourierServer.ok(body);
        });

        // Log out: the session's token ends.
        server.onSession("pdaLoginOut", (call, account) -> {
            account.remove("token");
            account.put("is_online", 0);
            return CourierServer.ok();
        });

        // Feedback: kept with the courier's name.
        server.on("addmessage", call -> {
            String con = call.param("con");
            synchronized (state) {
                JSONObject account = state.session(call.header("USERNAME"), call.header("TOKEN"));
                if (account == null) {
                    return CourierServer.loggedOut(call);
                }
                if (con == null || con.trim().isEmpty()) {
                    return CourierServer.fail("请输入您的宝贵意见！");
                }
                JSONObject message = new JSONObject(true);
                message.put("username", account.getString("username"));
                message.put("con", con);
                state.messages.add(message);
                return CourierServer.ok();
            }
        });

        // The newest notice for the city (or for every city) as "windowed"; none: no windowed.
        server.on("popup_information", call -> {
            String city = call.param("city") == null ? "" : call.param("city");
            synchronized (state) {
                if (state.session(call.header("USERNAME"), call.header("TOKEN")) == null) {
                    return CourierServer.loggedOut(call);
                }
                JSONObject body = new JSONObject(true);
                for (int i = 0; i < state.notices.size(); i++) {
                    JSONObject notice = state.notices.getJSONObject(i);
                    String to = notice.getString("city");
                    if ((to.isEmpty() || to.equals(city))
                            && (!body.containsKey("windowed") || notice.getIntValue("id") > body.getJSONObject("windowed").getIntValue("id"))) {
                        body.put("windowed", notice);
                    }
                }
                return CourierServer.ok(body);
            }
        });

        // A tap on the launch ad: counted on the banner item with that adid.
        server.on("adStatistics", call -> {
            String adid = call.param("adid");
            synchronized (state) {
                for (Object group : state.config.getJSONArray("banner")) {
                    for (Object item : ((JSONObject) group).getJSONArray("data")) {
                        JSONObject ad = (JSONObject) item;
                        if (ad.getString("adid").equals(adid)) {
                            ad.put("clicks", ad.getIntValue("clicks") + 1);
                            return CourierServer.ok();
                        }
                    }
                }
            }
            return CourierServer.fail("广告不存在");
        });

        // The same-city list: "ID,CID,Code,Province,City,Country" rows joined by '|'.
        server.on("getSameCity", call -> {
            StringBuilder data = new StringBuilder();
            synchronized (state) {
                for (int i = 0; i < state.cities.size(); i++) {
                    JSONObject city = state.cities.getJSONObject(i);
                    if (i > 0) {
                        data.append('|');
                    }
                    data.append(i + 1).append(',').append(city.getIntValue("CID")).append(',').append(city.getString("Code"))
                            .append(',').append(city.getString("Province")).append(',').append(city.getString("City"))
                            .append(',').append(city.getString("Country"));
                }
                JSONObject body = new JSONObject(true);
                body.put("rangeversion", state.config.getIntValue("rangeversion"));
                body.put("data", data.toString());
                return CourierServer.ok(body);
            }
        });

        // The answer to the service agreement (type 1 agrees), kept on the account; the app takes
        // the msg "success" as recorded.
        server.onSession("agreement", (call, account) -> {
            account.put("agreement", call.params.getIntValue("type"));
            return CourierServer.ok().fluentPut("msg", "success");
        });

        // The application to become a courier: the form and its four uploaded photos, kept on the
        // account for the review.
        server.onSession("applyCourier", (call, account) -> {
            JSONObject application = new JSONObject(true);
            for (String key : new String[]{"province", "city", "county", "name", "pid", "travelmode", "emergency_contact",
                    "emergency_phone", "recommendephone", "lifeurl", "idcardaurl", "idcardburl", "idcardcurl"}) {
                application.put(key, call.param(key));
            }
            for (String key : new String[]{"lifeurl", "idcardaurl", "idcardburl", "idcardcurl"}) {
                if (call.param(key) == null || !state.uploads.containsKey(call.param(key))) {
                    return CourierServer.fail("请上传照片");
                }
            }
            account.put("application", application);
            return CourierServer.ok();
        });

        server.onPath("/files/", AccountEndpoints::serveFile);
        // The pictures that the picture upload stored, at the address it answered.
        server.onPath("/upload/files/", exchange -> send(exchange, 200, state.uploads.get(server.url() + exchange.getRequestURI().getPath())));
    }

    private static JSONObject sendCode(State state, String mobile, String type) {
        if (!"1".equals(type) && !"2".equals(type)) {
            return CourierServer.fail("验证码类型错误");
        }
        state.codes.put(mobile, String.format("%05d", RANDOM.nextInt(100000)));
        return CourierServer.ok();
    }

    /** True when the code is the one last sent to the mobile; a code serves once. */
    private static boolean useCode(State state, String mobile, String code) {
        if (code == null || !code.equals(state.codes.getString(mobile))) {
            return false;
        }
        state.codes.remove(mobile);
        return true;
    }

    /** A path relative to this server ("files/x") as a full address; others as given. */
    static String resolve(CourierServer server, String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return server.url() + "/" + path;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** GET /files/name: the file, or the part that a Range header asks for (206). */
    private static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(FILES, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, null);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches()) {
            int start = Integer.parseInt(matcher.group(1));
            int end = matcher.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(matcher.group(2)), data.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            data = Arrays.copyOfRange(data, start, end + 1);
            status = 206;
        }
        send(exchange, status, data);
    }

    /** Answers the bytes with the status, typed by the path's extension; 404 when there are none. */
    static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
