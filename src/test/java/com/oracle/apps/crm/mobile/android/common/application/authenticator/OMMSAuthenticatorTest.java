/*
 * Checks the authenticator's mobile security service against a local JDK HttpServer that accepts
 * one Basic credential and answers anything else with a 401 challenge. setUp starts the server on
 * a free port and points Settings at it. signIn runs setup and then authenticate on the service,
 * waits for the authentication callback and requires that callback on the main looper. The tests
 * then read the context and error that the callback stored in fields: a wrong password gives code
 * 3, a closed port gives code 1, and the session cookie shows up in the JVM cookie store and in
 * the service.
 */
package com.oracle.apps.crm.mobile.android.common.application.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.sun.net.httpserver.HttpServer;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Base64;
import oracle.idm.mobile.OMApplicationProfile;
import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMAuthenticationRequest;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMMobileServiceCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OMMSAuthenticatorTest {

    /**
     * Bound to port 0, so the system picks a free port; it is stopped after each test.
     */
    private HttpServer _server;
    private OMMobileSecurityService _service;
    private OMAuthenticationContext _context;
    private OMMobileSecurityException _error;
    /**
     * Written by the authentication callback and read by the test after the wait. _answered is
     * reset on each signIn, so a second sign-in waits for its own answer and not the first one's.
     */
    private boolean _answered, _onMainThread;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Runs before the server starts, because the cookie assertions later cast
        // CookieHandler.getDefault() to CookieManager.
        Robolectric.buildActivity(MainActivity.class).setup(); // installs the app's CookieHandler
        _server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The only Authorization value the handler accepts, compared as an exact string; any other
        // user or password, or no header at all, gets the 401 branch.
        String good = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes("UTF-8"));
        _server.createContext("/", exchange -> {
            if (good.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                // On success the server sets the session cookie that the first test looks up in
                // both cookie stores.
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(200, -1);
            } else {
                // A failed check gets a Basic challenge with a 401, which the first test expects
                // the service to report as error code 3.
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"crm\"");
                exchange.sendResponseHeaders(401, -1);
            }
            // Closing the exchange finishes the response, so the client is not left waiting.
            exchange.close();
        });
        _server.start();
        Settings.getCurrentInstance().setHost("localhost");
        // Read after start from the bound address, because the port was chosen by the system.
        Settings.getCurrentInstance().setPort(_server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        _server.stop(0);
    }

    private void signIn(String user, String password) throws Exception {
        _answered = false;
        _service = OMMSAuthenticator.getCurrentInstance().getMobileSecurityService(new OMMobileServiceCallback() {
            public void processSetupResponse(OMApplicationProfile p, OMMobileSecurityException e) { }
            // Setup has to succeed; an error here fails the test from inside the callback.
            public void processSetupResponse(OMMobileSecurityService s, OMApplicationProfile p, OMMobileSecurityException e) {
                assertNull(e);
            }
            public void processAuthenticationResponse(OMAuthenticationContext c, OMMobileSecurityException e) { }
            // Stores this answer for the test and records whether it arrived on the main looper
            // before setting _answered, which releases the wait.
            public void processAuthenticationResponse(OMMobileSecurityService s, OMAuthenticationContext c, OMMobileSecurityException e) {
                _context = c;
                _error = e;
                _onMainThread = Looper.myLooper() == Looper.getMainLooper();
                _answered = true;
            }
            public void processLogoutResponse(OMMobileSecurityService s, OMMobileSecurityException e) { }
        });
        _service.setup();
        // Setup is called first, and the answer comes back only through the callback.
        _service.authenticate(user, password, new OMAuthenticationRequest(), null);
        // Blocks until the callback has set _answered for this attempt.
        TestSupport.waitFor(() -> _answered);
        assertTrue(_onMainThread);
    }

    @Test
    public void basicSignInChecksThePasswordAndKeepsTheSessionCookie() throws Exception {
        // A wrong password first, against the same server: there is no context and the error code
        // is 3. The right password then succeeds on a fresh signIn.
        signIn("alice", "wrong");
        assertNull(_context);
        assertEquals(3, _error.getErrorCode());

        signIn("alice", "secret");
        assertNull(_error);
        assertEquals("s1", _context.getTokens().get("JSESSIONID").getValue());
        URI url = new URI(Settings.getCurrentInstance().getUrl());
        // The cookie store returns the cookies that match the URL, and toString renders them as
        // name=value, so the service's cookie went into the app's default handler.
        assertEquals("JSESSIONID=s1", ((CookieManager) CookieHandler.getDefault()).getCookieStore().get(url).get(0).toString());
        assertEquals("JSESSIONID=s1", _service.getCookies(url.toString()));
    }

    @Test
    public void anUnreachableHostIsCode1() throws Exception {
        // Binding to port 0 and closing at once leaves a port that nothing listens on, so the
        // connection is refused and the service reports error code 1.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Settings.getCurrentInstance().setPort(closed.getLocalPort());
        signIn("alice", "secret");
        assertNull(_context);
        assertEquals(1, _error.getErrorCode());
    }
}
