/*
 * Tests Downloader against a local HttpServer that serves a fixed 10000-byte body, where a plain
 * GET gives the length and Range GETs give slices. Each test builds a Downloader with a count (3
 * gives three ranges), a url and a target path, then calls download. It then checks the file's
 * bytes, the ranges that were requested and the Events listener's callbacks, or that a
 * DownloadException is thrown.
 */
package cn.weldetro.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import cn.weldetro.common.modules.download.DownloadException;
import cn.weldetro.common.modules.download.DownloadListener;
import cn.weldetro.common.modules.download.Downloader;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DownloaderTest {

    private final byte[] data = new byte[10000];
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Byte i is i*31 truncated to a byte, so a slice written at the wrong offset breaks the
        // final array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port; base is read back from the bound address after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /file answers a plain GET with the length and a Range GET with that slice; /broken
        // answers the plain GET but fails every Range request; other paths are 404.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            OutputStream out = exchange.getResponseBody();
            if (path.equals("/missing") || (range != null && path.equals("/broken"))) {
                // A length of -1 means the response has no body.
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 500, -1);
            } else if (range == null) {
                exchange.sendResponseHeaders(200, data.length);
                out.write(data);
            } else {
                // The list is shared between the server's handler thread and the test thread, so
                // each add is locked.
                synchronized (ranges) { ranges.add(range); }
                String[] se = range.substring("bytes=".length()).split("-");
                // Range ends are inclusive: bytes=3333-6665 parses to s=3333 and e=6665, and sends
                // e-s+1 = 3333 bytes with status 206.
                int s = Integer.parseInt(se[0]), e = Integer.parseInt(se[1]);
                exchange.sendResponseHeaders(206, e - s + 1);
                out.write(data, s, e - s + 1);
            }
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static class Events implements DownloadListener {
        /**
         * A value of -1 marks a callback that never ran; the booleans start false.
         */
        int length = -1, lastProgress = -1;
        boolean finished, failed;
        public void onStart(int fileLength) { length = fileLength; }
        public void onProgress(int downloaded) { lastProgress = downloaded; }
        public void onFinish() { finished = true; }
        public void onFailure() { failed = true; }
    }

    @Test
    public void segmentedDownloadFetchesEachRangeAndReportsProgress() throws Exception {
        // With storage mounted, the file is written at the given target path, since the assertion
        // below reads it back there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/app.apk");
        Downloader downloader = new Downloader(RuntimeEnvironment.getApplication(), 3, base + "/file", target.getPath());
        Events events = new Events();
        downloader.setListener(events);
        downloader.download();

        assertEquals(data.length, events.length);
        // The last progress equals the full length, so progress is the running total over all
        // segments, not one segment's count.
        assertEquals(data.length, events.lastProgress);
        assertTrue(events.finished);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // 10000/3 gives 3333 bytes per range, with the last taking the rest: 0-3332, 3333-6665,
        // 6666-9999.
        assertTrue(ranges.containsAll(java.util.Arrays.asList("bytes=0-3332", "bytes=3333-6665", "bytes=6666-9999")));
    }

    @Test
    public void withoutStorageTheFileIsWrittenInThePrivateDir() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, only the file name of the given path is kept: update.apk lands in
        // the app's private files dir.
        Downloader downloader = new Downloader(RuntimeEnvironment.getApplication(), 2, base + "/file", "/sdcard/x/update.apk");
        downloader.download();
        File saved = RuntimeEnvironment.getApplication().getFileStreamPath("update.apk");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failuresRaiseDownloadException() throws Exception {
        Events events = new Events();
        Downloader missing = new Downloader(RuntimeEnvironment.getApplication(), 1, base + "/missing",
                RuntimeEnvironment.getApplication().getCacheDir() + "/m.bin");
        missing.setListener(events);
        try {
            missing.download();
            fail("no length, no download");
        } catch (DownloadException expected) {
            // The length request fails before onStart, so length keeps its -1.
            assertEquals(-1, events.length);
        }

        // The same Events object is reused; here the length request succeeds and each Range
        // request fails.
        Downloader broken = new Downloader(RuntimeEnvironment.getApplication(), 2, base + "/broken",
                RuntimeEnvironment.getApplication().getCacheDir() + "/b.bin");
        broken.setListener(events);
        try {
            broken.download();
            fail("a failed segment fails the download");
        } catch (DownloadException expected) {
            assertTrue(events.failed);
            // A failed segment reports onFailure and never onFinish.
            assertTrue(!events.finished);
        }
    }
}
