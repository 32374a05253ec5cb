/*
 * Base for the app's Robolectric tests. Before each test it resets GlobalData's id, userid and
 * account, starts a MockWebServer and points the server property at it; after each test it clears
 * the property and stops the server. Its dispatcher serves the update check and the APK download
 * itself and looks up every other path in answers. Helpers drive the main looper, read recorded
 * requests and read the latest toast.
 */
package com.pelnelio.quzhanke.parttime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against a MockWebServer that the `server` setting points it at. Answers are
 * chosen by a part of the request path; every BaseActivity's update check gets `offer` (no flag
 * when null).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * An answer with this value drops the connection instead of replying.
     */
    public static final String FAIL = "FAIL";
    protected MockWebServer server;
    protected final Map<String, String> answers = new LinkedHashMap<>();
    protected String offer = "1.0.0";
    protected String status = "1";
    protected byte[] apk = new byte[0];
    /**
     * When above 0, the APK body is sent 16 KiB at a time, with this many milliseconds between
     * chunks.
     */
    protected long throttle = 0;
    /** The answers from `answers` wait until this opens. */
    protected CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void startServer() throws IOException {
        // GlobalData is static, so it is reset to keep one test's login from leaking into the
        // next.
        GlobalData.id = 0;
        GlobalData.userid = 0;
        GlobalData.account = "";
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                if (path.startsWith("/app/url.php")) {
                    // The update reply points url at this same server's APK path and adds flag
                    // only when offer is set.
                    return new MockResponse().setBody(ok("{\"homeurl\":\"\",\"url\":\"" + server.url("/app/app.apk")
                            + (offer == null ? "" : "\",\"flag\":\"" + offer) + "\",\"status\":\"" + status + "\"}"));
                }
                if (path.startsWith("/app/app.apk")) {
                    return apkResponse(request.getHeader("Range"));
                }
                // Only answers wait on gate; with the default count of 0 it is already open.
                gate.await();
                // answers keeps insertion order, so when several keys match, the first one found
                // in the path wins.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (path.contains(answer.getKey())) {
                        return FAIL.equals(answer.getValue())
                                ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                                : new MockResponse().setBody(answer.getValue());
                    }
                }
                // Unmatched paths get ret 1 with no err.
                return new MockResponse().setBody("{\"ret\":1}");
            }
        });
        server.start();
        // HttpUtil reads this property and sends every request to the mock server.
        System.setProperty("server", server.url("/").toString());
    }

    private MockResponse apkResponse(String range) {
        // A Range of bytes=5000- serves the APK from byte 5000 with a 206; no Range serves all of
        // it with a 200.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
        MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206)
                .setBody(new Buffer().write(apk, from, apk.length - from));
        if (throttle > 0) {
            response.throttleBody(16 * 1024, throttle, TimeUnit.MILLISECONDS);
        }
        return response;
    }

    @After
    public void stopServer() throws IOException {
        System.clearProperty("server");
        server.shutdown();
    }

    /** {"ret":0,"record":[records]} */
    public static String ok(String records) {
        return "{\"ret\":0,\"record\":[" + records + "]}";
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The main looper is idled before every check so that callbacks posted by background
        // threads get to run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The link parameters of the next request whose path holds `part`, decoded as the backend does.
     */
    protected Map<String, String> link(String part) throws Exception {
        RecordedRequest request;
        do {
            // takeRequest blocks until the next request arrives and removes it, so skipped
            // requests are gone for later calls.
            request = server.takeRequest();
        } while (!request.getPath().contains(part));
        Map<String, String> params = new HashMap<>();
        // queryParameter decodes link once, turning %26 into the & that separates pairs. Each
        // value is then decoded again, and a pair without = maps to null.
        for (String pair : request.getRequestUrl().queryParameter("link").split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : null);
        }
        return params;
    }

    /** Waits until the server has answered `count` requests, then runs what they posted. */
    protected void waitForRequests(final int count) throws Exception {
        waitFor(() -> server.getRequestCount() >= count);
        // The pause lets OkHttp callbacks finish posting before the looper runs them.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
    }

    /** The text of the latest toast: its layout's textView, or the plain toast's text. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            // A toast with a custom view carries its text in R.id.textView.
            return ((TextView) toast.getView().findViewById(R.id.textView)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
