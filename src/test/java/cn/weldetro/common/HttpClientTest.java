/*
 * Tests HttpClient's callbacks against a local HttpServer that echoes each request back as text.
 * Callbacks only run when the main looper is idled, so every test drives that looper through
 * Recorder.await until onFinish fires, then checks status, body, error and flags. The slow latch
 * holds /slow requests open, so that a cancel by tag can reach a request still in flight.
 */
package cn.weldetro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.HttpClient;
import cn.weldetro.common.modules.http.MultipartParams;
import cn.weldetro.common.modules.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HttpClientTest {

    private HttpServer server;
    private String base;
    /**
     * Released by countDown in the test or in stop; until then a /slow handler waits up to 5 s.
     */
    private final CountDownLatch slow = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes method, the "Token" header and the body; /missing answers 404; /slow waits.
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try { slow.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            // The whole body is read before replying, so the echo holds everything that was sent.
            for (int n; (n = body.read(buf)) > 0; ) in.write(buf, 0, n);
            // A missing header concatenates as the text null, so a bare GET with an empty body
            // echoes GET|null|null|.
            String reply = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Token")
                    + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + in.toString("UTF-8");
            byte[] out = reply.getBytes("UTF-8");
            // /missing still sends the echo, but with status 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Releases any handler still parked on the latch before the server goes.
        slow.countDown();
        server.stop(0);
    }

    /** Records what reaches the callback; the main looper is driven until it finishes. */
    static class Recorder extends HttpCallback {
        /**
         * Status and body are set only in the two failure callbacks, so -1 means neither ran, and
         * the 200 asserted below arrives through one of them.
         */
        int status = -1;
        String body;
        Throwable error;
        boolean started, finished, cancelled;
        long progressTotal;

        @Override public void onStart() { started = true; }
        @Override public void onFinish() { finished = true; }
        @Override public void onCancel() { cancelled = true; }
        @Override public void onFailure(int statusCode, String responseBody) { status = statusCode; body = responseBody; }
        @Override public void onFailureWithCause(int statusCode, String responseBody, Throwable e) { status = statusCode; body = responseBody; error = e; }
        @Override public void onProgress(long total, long offset) { progressTotal = total; }

        /**
         * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s in all, since
         * callbacks queued there run only when it is idled.
         */
        Recorder await() throws InterruptedException {
            for (int i = 0; i < 500 && !finished; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("request finished", finished);
            return this;
        }
    }

    @Test
    public void getAndPostDataReachTheCallbackWithStatusAndBody() throws Exception {
        Recorder get = new Recorder();
        HttpClient.getInstance().get(this, base + "/a", get);
        get.await();
        assertTrue(get.started);
        assertEquals(200, get.status);
        // A plain GET sends no Token, no Content-Type and an empty body.
        assertEquals("GET|null|null|", get.body);

        RequestParams headers = new RequestParams();
        headers.put("Token", "t1");
        Recorder post = new Recorder();
        HttpClient.getInstance().postData(this, base + "/b", "hello", "text/plain; charset=utf-8", headers, post);
        post.await();
        assertEquals(200, post.status);
        // The Token entry of headers goes out as a request header, and the given content type is
        // sent as it stands.
        assertEquals("POST|t1|text/plain; charset=utf-8|hello", post.body);
    }

    @Test
    public void multipartPostCarriesFieldsFilesAndProgress() throws Exception {
        File file = File.createTempFile("part", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write("FILEDATA".getBytes("UTF-8")); }
        MultipartParams params = new MultipartParams();
        params.put("json", "{\"a\":1}");
        params.put("name0", file, "application/octet-stream; charset=UTF-8");
        Recorder post = new Recorder();
        HttpClient.getInstance().postWithProgress(this, base + "/up", params, null, true, post);
        post.await();
        assertEquals(200, post.status);
        // The body is used as the failure message, to show what came back.
        assertTrue(post.body, post.body.startsWith("POST|null|multipart/form-data"));
        assertTrue(post.body.contains("name=\"json\"") && post.body.contains("{\"a\":1}"));
        assertTrue(post.body.contains("filename=\"" + file.getName() + "\"") && post.body.contains("FILEDATA"));
        // progressTotal is only set by onProgress, so a positive value shows that progress was
        // reported for the upload.
        assertTrue(post.progressTotal > 0);
    }

    @Test(expected = java.io.FileNotFoundException.class)
    public void multipartRefusesAMissingFile() throws Exception {
        // put checks the file at once and throws before any request exists.
        new MultipartParams().put("f", new File("/no/such/file"), "image/jpeg");
    }

    @Test
    public void errorsAndOtherStatusesGoToOnFailureWithCause() throws Exception {
        Recorder missing = new Recorder();
        HttpClient.getInstance().get(this, base + "/missing", missing);
        missing.await();
        assertEquals(404, missing.status);
        // An HTTP error status carries no cause.
        assertNull(missing.error);

        // With the server stopped, the connection fails: status 0 with an IOException as cause.
        server.stop(0);
        Recorder refused = new Recorder();
        HttpClient.getInstance().get(this, base + "/a", refused);
        refused.await();
        assertEquals(0, refused.status);
        assertTrue(refused.error instanceof java.io.IOException);
    }

    @Test
    public void cancelByTagStopsOnlyThatTagsRequests() throws Exception {
        Object tag = new Object();
        Recorder cancelled = new Recorder();
        Recorder other = new Recorder();
        HttpClient.getInstance().get(tag, base + "/slow", cancelled);
        HttpClient.getInstance().get(this, base + "/slow", other);
        // Gives both requests time to reach the server and park on the latch.
        Thread.sleep(200);
        HttpClient.getInstance().cancel(tag);
        slow.countDown();
        // A cancelled request still reaches onFinish, or await would fail, but it never gets a
        // status.
        cancelled.await();
        other.await();
        assertTrue(cancelled.cancelled);
        assertEquals(-1, cancelled.status);
        assertEquals(200, other.status);
    }
}
