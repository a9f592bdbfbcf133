// Test-side stand-in of the courier platform's server: HTTP on 127.0.0.1, the HTTP DNS answer and
// the dispatch of the app's calls.
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.net.http.CipherHelper;

/**
 * Serves every path: "/d" is the HTTP DNS lookup (the app's CipherHelper encodes domain and
 * answer); "...Interface.php" paths carry the app's envelope and are dispatched on
 * "endpoint#reqName", then reqName, then the endpoint alone (uploads carry no JSON). Handlers
 * answer JSON objects made from the state and the call.
 */
public class CourierServer {

    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** A handler for a logged-in courier: the account of the call's USERNAME/TOKEN session. */
    public interface SessionHandler {
        JSONObject handle(Call call, JSONObject account) throws Exception;
    }

    /** Domains the HTTP DNS knows; each resolves to this server's host. */
    static final String[] DOMAINS = {"api.delivery.example", "backup.delivery.example"};
    static final int DNS_TTL = 300;

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public CourierServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        StartEndpoints.register(this);
        AccountEndpoints.register(this);
        DeliveryEndpoints.register(this);
        PickupEndpoints.register(this);
        ExceptionEndpoints.register(this);
        WalletEndpoints.register(this);
        PushEndpoints.register(this);
        MapEndpoints.register(this);
        GrabEndpoints.register(this);
        ProfileEndpoints.register(this);
    }

    /** A server on the seed data, started. */
    public static CourierServer start() throws IOException {
        CourierServer server = new CourierServer(new State(State.SEED));
        server.http.start();
        // Before the application starts: its Retrofit client takes the address once.
        System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
        return server;
    }

    public void stop() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        http.stop(0);
    }

    /** Back to the seed data, with no calls recorded. */
    public void reset() throws IOException {
        state.reset();
        calls.clear();
    }

    /** "http://127.0.0.1:port", the value for the app's courier.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** key: a reqName, or "endpoint#reqName", or an endpoint such as "uploadInterface.php". */
    /**
     * A call that two areas serve (each for the orders of its own shape) goes to the later one
     * first and to the earlier one when the later one refuses it.
     */
    public void on(String key, Handler handler) {
        final Handler earlier = handlers.get(key);
        handlers.put(key, earlier == null ? handler : call -> {
            JSONObject answer = handler.handle(call);
            return Boolean.TRUE.equals(answer.get("success")) ? answer : earlier.handle(call);
        });
    }

    /** Runs the handler for the session's account under the state's lock; logged out without one. */
    public void onSession(String key, SessionHandler handler) {
        on(key, call -> {
            synchronized (state) {
                JSONObject account = state.session(call.header("USERNAME"), call.header("TOKEN"));
                return account == null ? loggedOut(call) : handler.handle(call, account);
            }
        });
    }

    /** A plain HTTP handler for the paths under prefix (files, not API calls). */
    public void onPath(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** The reqNames (or endpoints) received so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static JSONObject ok(JSONObject body) {
        body.put("success", true);
        body.put("msg", "succ");
        return body;
    }

    public static JSONObject ok() {
        return ok(new JSONObject(true));
    }

    public static JSONObject fail(String msg) {
        JSONObject body = new JSONObject(true);
        body.put("success", false);
        body.put("msg", msg);
        return body;
    }

    /**
     * Page pageindex (from 1) of pagesize rows (10 when not given) as an answer: the page's rows
     * under rowsKey, with pageindex, pagecount and ordercount.
     */
    public static JSONObject page(List<?> rows, Call call, String rowsKey) {
        int size = Math.max(1, call.params.containsKey("pagesize") ? call.params.getIntValue("pagesize") : 10);
        int index = Math.max(1, call.params.getIntValue("pageindex"));
        JSONObject body = ok();
        body.put(rowsKey, new ArrayList<>(rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size))));
        body.put("pageindex", index);
        body.put("pagecount", (rows.size() + size - 1) / size);
        body.put("ordercount", rows.size());
        return body;
    }

    /** The answer to a call without a valid session: no token, or one replaced by a later login. */
    public static JSONObject loggedOut(Call call) {
        if (call.header("TOKEN") == null) {
            return fail("请先登录");
        }
        JSONObject body = fail("该账号已在其他设备登陆");
        body.put("UD_OnlineStatus", 0);
        return body;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/d")) {
                answer(exchange, 200, "text/plain", dns(exchange.getRequestURI().getRawQuery()));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            JSONObject reply;
            try {
                Call call = Call.read(path, exchange.getRequestHeaders(), body);
                reply = dispatch(call);
            } catch (Call.BadEnvelope e) {
                reply = fail(e.getMessage());
            }
            answer(exchange, 200, "application/json; charset=utf-8", reply.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject dispatch(Call call) throws Exception {
        String reqName = call.reqName();
        calls.add(reqName != null ? reqName : call.endpoint);
        Handler handler = reqName == null ? handlers.get(call.endpoint) : handlers.get(call.endpoint + "#" + reqName);
        if (handler == null && reqName != null) {
            handler = handlers.get(reqName);
        }
        if (handler == null) {
            return fail("未知的请求: " + (reqName != null ? reqName : call.endpoint));
        }
        return handler.handle(call);
    }

    /** dn is the DES hex of a domain; the answer is the DES hex of "ip,ttl", empty if unknown. */
    private String dns(String query) throws IOException {
        String dn = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("dn=")) {
                    dn = URLDecoder.decode(pair.substring(3), "UTF-8");
                }
            }
        }
        String domain = dn == null ? null : CipherHelper.decrypt(dn);
        calls.add("dns:" + domain);
        for (String known : DOMAINS) {
            if (known.equals(domain)) {
                return CipherHelper.encode(http.getAddress().getHostString() + "," + DNS_TTL);
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
