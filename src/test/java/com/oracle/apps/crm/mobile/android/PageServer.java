/*
 * Serves one XML page from the test resources over a loopback HttpServer and points Settings at
 * its port, so the app's RequestHandler fetches the page as it would from the real server. The
 * form body of each POST is decoded into a map, with the request path added, and appended to
 * posts. load() sends a request through a RequestHandler whose ViewHandling only stores the queued
 * component, and idles the main looper until that component appears. show() instead uses the
 * application's own handler and returns the ViewActivity it starts. The constructor has to run
 * before any request, because it sets the port.
 */
package com.oracle.apps.crm.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import com.oracle.apps.crm.mobile.android.common.application.ApplicationContextProperties;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.HistoryHandling;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandler;
import com.oracle.apps.crm.mobile.android.core.application.ViewHandling;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.Robolectric;

/**
 * Test helper: a loopback HTTP server (its port goes into Settings) that answers every request with one XML
 * page (a test resource) and records the decoded parameters of each POST; load() fetches the page through the app's own
 * RequestHandler, connection and content handlers and returns the component handed to the view handler.
 */
public final class PageServer implements AutoCloseable {

    /**
     * A copy-on-write list, because the server's handler thread appends while the test thread
     * reads.
     */
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
    private final HttpServer _server;
    /**
     * Volatile, so the polling in load() sees a component stored by another thread.
     */
    private volatile Component _queued;

    /** Serves the test resource pages/NAME. */
    public PageServer(String name) throws Exception {
        // Read once; every request, whatever its path or method, gets these same bytes.
        byte[] bytes = PageServer.class.getResourceAsStream("/pages/" + name).readAllBytes();
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        _server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        _server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> params = new ConcurrentHashMap<>();
                // E.g. the body "a=1&b=x%20y" gives {a=1, b=x y}. A pair with no "=" maps to "",
                // and an empty body gives the single entry "" → "".
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                // The path is stored under "path", which overwrites a form field that has that
                // name.
                params.put("path", exchange.getRequestURI().getPath());
                posts.add(params);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            // The length is the exact byte count, so a Content-Length is sent.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        _server.start();
        // Only the port changes; the host and suffix already in Settings still make up the URL.
        Settings.getCurrentInstance().setPort(_server.getAddress().getPort());
    }

    public Component load() {
        // A ViewHandling with no history and no root: only queueComponent and getQueuedComponent
        // carry data.
        new RequestHandler(new ViewHandling() {
            public HistoryHandling getHistory() { return null; }
            public Component getRootComponent() { return null; }
            public boolean hasRoot() { return false; }
            public void root() { }
            public Component getQueuedComponent() { return _queued; }
            public void queueComponent(Component component, boolean replaceHistory) { _queued = component; }
        }).queueRequest(new Request(Settings.getCurrentInstance().getUrl()));
        // waitFor idles the main looper, where the handler posts its results, and fails after 20
        // seconds.
        TestSupport.waitFor(() -> _queued != null);
        return _queued;
    }

    /** Starts MainActivity and opens the page NAME, served through the app's own request handler, in its ViewActivity. */
    public static ViewActivity show(String name) throws Exception {
        // Starting MainActivity starts another activity. Taking that intent off the queue here
        // lets the later peek see only the activity opened for the page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        try (PageServer server = new PageServer(name)) {
            // The application's own handler passes the page to the real view handling, which
            // starts a ViewActivity.
            RequestHandler requestHandler = (RequestHandler) Application.getCurrentInstance().getPropertyContext()
                    .getProperties().get(ApplicationContextProperties.REQUEST_HANDLER);
            requestHandler.queueRequest(new Request(Settings.getCurrentInstance().getUrl()));
            // Waits inside the try block, so the server keeps answering until the activity has
            // been started.
            TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        }
        return TestSupport.startedActivity(main, ViewActivity.class);
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once without waiting for exchanges in progress.
        _server.stop(0);
    }
}
