/*
 * Runs DownloadManager against a loopback HTTP server under Robolectric. Each test starts one
 * download into a temporary folder, records every listener callback into shared lists, and polls
 * until the callback it expects shows up. "/file.bin" sends the whole body in one go, while
 * "/slow.bin" sends 10,000 bytes and then holds the remaining bytes until the release latch opens,
 * which gives the cancel test a download that is still running. setUp must run before start
 * because it creates the server, sets base and calls DownloadManager.initialize.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.download.core.DownloadQueue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in setUp with (byte) i, so the 0..255 pattern wraps and repeats, e.g. i = 300 gives
     * 44; a shifted or truncated copy then fails the byte comparison.
     */
    private final byte[] body = new byte[100_000];
    /**
     * Opened by the cancel test, or by tearDown in every case, so the slow handler is never left
     * waiting the full 10 s.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Counted down in finally, so it fires even when the write after the pause throws because the
     * client closed the connection.
     */
    private final CountDownLatch slowDone = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private final List<Progress> progress = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by onError; stays null when the download succeeds.
     */
    private DownloadResponse error;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Port 0 lets the OS pick a free port, and a backlog of 0 asks HttpServer for its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            // The fixed length sends 100,000 as Content-Length, which is the total the progress
            // test expects to see.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Sends a first block, then waits for the test before sending the rest.
        server.createContext("/slow.bin", exchange -> {
            // Headers are sent inside the try, so a failure there still reaches finally and
            // releases slowDone.
            try (OutputStream out = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(200, body.length);
                out.write(body, 0, 10_000);
                out.flush();
                // The 10 s timeout lets the handler finish even if nobody opens the latch.
                release.await(10, TimeUnit.SECONDS);
                // Sends the other 90,000 bytes; after a cancel this write can throw, and the empty
                // catch swallows it.
                out.write(body, 10_000, body.length - 10_000);
            } catch (Exception ignored) {
            } finally {
                slowDone.countDown();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        DownloadManager.initialize(RuntimeEnvironment.getApplication(), DownloadConfig.builder().build());
    }

    @After
    public void tearDown() {
        // Frees a slow handler that is still blocked before the server stops.
        release.countDown();
        server.stop(0);
    }

    /**
     * Returns the id that start gives back, which DownloadManager.cancel takes; the target file is
     * always folder/out.bin.
     */
    private int start(String path) {
        return DownloadManager.newRequest(base + path, folder.getRoot().getPath(), "out.bin").build()
                .setOnStartListener(() -> events.add("start"))
                .setOnPauseListener(() -> events.add("pause"))
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        events.add("cancel");
                    }
                })
                .setOnProgressListener(progress::add)
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        events.add("complete");
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        events.add("error");
                        error = response;
                    }
                });
    }

    /**
     * Polls for up to 10 s: each round drains the main looper so queued callbacks run, checks the
     * condition, then sleeps 10 ms; on timeout the failure message lists the events seen.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out; events " + events);
    }

    @Test
    public void downloadWritesFileAndReportsProgressAndCompletion() throws Exception {
        start("/file.bin");
        await(() -> events.contains("complete"));

        assertEquals("start", events.get(0));
        assertArrayEquals(body, Files.readAllBytes(new File(folder.getRoot(), "out.bin").toPath()));
        // The download must not leave its ".temp" side file behind once it completes.
        assertFalse(new File(folder.getRoot(), "out.bin.temp").exists());
        Progress last = progress.get(progress.size() - 1);
        assertEquals(body.length, last.currentBytes);
        assertEquals(body.length, last.totalBytes);
    }

    @Test
    public void missingUrlReportsError() throws Exception {
        // No context is registered for this path, so HttpServer answers 404.
        start("/missing.bin");
        await(() -> events.contains("error"));

        assertEquals(404, error.httpCode);
        assertFalse(events.contains("complete"));
        assertFalse(new File(folder.getRoot(), "out.bin").exists());
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        int id = start("/slow.bin");
        // The first progress report shows the transfer is past the first 10,000 bytes and still
        // blocked on release.
        await(() -> !progress.isEmpty());
        DownloadManager.cancel(id);
        // Releasing after the cancel makes the server try to send the rest to a client that has
        // stopped reading.
        release.countDown();
        assertTrue(slowDone.await(10, TimeUnit.SECONDS));
        // Waits for the download worker to finish, so the file checks below cannot race a write
        // that is still running.
        await(() -> ((ThreadPoolExecutor) DownloadQueue.executor).getActiveCount() == 0);

        assertTrue(events.contains("cancel"));
        assertFalse(events.contains("complete") || events.contains("error"));
        assertFalse(new File(folder.getRoot(), "out.bin").exists());
        assertFalse(new File(folder.getRoot(), "out.bin.temp").exists());
    }
}
