/*
 * Gives the Robolectric tests shared helpers: running queued main-looper work, polling a condition
 * while doing so, reading analytics event names from the captured log, draining the
 * started-service queue and serving fixed HTTP bodies on the loopback port.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the tests: the main looper, the logged analytics events, the started services and
 * the web service.
 */
public final class TestSupport {

    /**
     * Runs the main looper's tasks that are due now, so that posted callbacks and the results of
     * background work reach the UI thread before a check.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for at most 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps (200 × 50 ms = 10 s) and returns silently on
        // timeout, so callers must still assert the condition themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * @return the names of the events that the Firebase stand-in logged.
     */
    public static List<String> events() {
        final List<String> events = new ArrayList<>();
        // Each logged message starts with the event name, followed by a space and its parameters,
        // so the first word is the name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            events.add(item.msg.split(" ")[0]);
        return events;
    }

    public static List<Intent> startedServices() {
        final List<Intent> intents = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so one call drains the queue and a
        // later call sees only services started since.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            intents.add(intent);
        return intents;
    }

    /**
     * Serves each path's body at the app's web service URL (port 8089).
     */
    public static HttpServer serve(String... pathsAndBodies) throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        // Arguments come in path, body pairs; an odd count makes the last path throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            final byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            server.createContext("/" + pathsAndBodies[i], exchange -> {
                // Answers every request with status 200 and the exact byte length, whatever the
                // method.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        return server;
    }

    private TestSupport() {
    }
}
