/*
 * Runs each harness under Robolectric and judges it only by the text it prints. Before each test,
 * setUp installs the common Settings into the Application, sets the JVM proxy properties, and
 * redirects System.out into a buffer. The test then runs harnesses and searches that buffer.
 * Afterwards, tearDown restores stdout and clears the proxy properties, so the redirection and
 * proxy never outlive one test.
 */
package com.oracle.apps.crm.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oracle.apps.crm.mobile.android.common.component.test.PageListComponentTest;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandlerTest;
import com.oracle.apps.crm.mobile.android.core.binding.BindingFactories;
import com.oracle.apps.crm.mobile.android.core.binding.test.TestBindingFactory;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImplTest;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ExpressionFactory;
import com.oracle.apps.crm.mobile.android.core.net.AssetConnectionTest;
import com.oracle.apps.crm.mobile.android.core.net.NetworkActivityIndicator;
import com.oracle.apps.crm.mobile.android.core.net.UrlConnectionTest;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the first commit's harness classes (src/main/java) through their entry points; what they print is their
 * result. The hosts they name are reached through the JVM's proxy settings, pointed at the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class HarnessClassesTest {

    /**
     * The suffix picks the value: "http.proxyHost" gets "localhost", and "http.proxyPort" gets the
     * server's port as text.
     */
    private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    /**
     * JUnit builds a new instance per test, so each test searches only its own output.
     */
    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();
    /**
     * Holds the real stdout between setUp and tearDown; tearDown needs it to undo the redirect.
     */
    private PrintStream _stdout;
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application.getCurrentInstance().setSettings(com.oracle.apps.crm.mobile.android.common.application.Settings.getCurrentInstance());
        for (String property : PROXY) {
            System.setProperty(property, property.endsWith("Host") ? "localhost" : String.valueOf(server.get().getPort()));
        }
        _stdout = System.out;
        // Autoflush pushes each println into the buffer at once, so the text is there when the
        // assertions read it.
        System.setOut(new PrintStream(_out, true));
    }

    @After
    public void tearDown() {
        System.setOut(_stdout);
        // Clearing the properties keeps later tests in the same JVM from going through the
        // loopback proxy.
        for (String property : PROXY) {
            System.clearProperty(property);
        }
    }

    @Test
    public void theAssetHarnessesReadTheAssetsTheyName() {
        new AssetConnectionTest().run();
        new PageListComponentTest().run();
        new ComponentImplTest();
        // The assertions read the combined output of all three harnesses above, not output from
        // any one of them.
        String out = _out.toString();
        assertTrue(out, out.contains("Status Code : 200") && out.contains("{\"test\": \"asset\"}"));
        assertTrue(out, out.contains("Title : Calendar"));
    }

    @Test
    public void theConnectionHarnessesReachTheLoopbackServer() throws Exception {
        new UrlConnectionTest().run();
        String out = _out.toString();
        // the loopback server answers for the outside hosts (it serves only its own path: 404)
        assertTrue(out, out.contains("Response 2 : \nError : java.io.FileNotFoundException: http://www.google.com\n"
                + "Error Message : http://www.google.com\nStatus Code : 404"));

        AtomicBoolean finished = new AtomicBoolean();
        // Only a notification carrying FALSE sets the flag, and that marks network activity as
        // ended.
        Observer observer = (o, active) -> finished.set(Boolean.FALSE.equals(active));
        NetworkActivityIndicator.getCurrentInstance().addObserver(observer);
        new RequestHandlerTest().run();
        // RequestHandlerTest's request may finish after run() returns, so the test waits for the
        // flag. The observer is then removed from the shared indicator.
        TestSupport.waitFor(finished::get);
        NetworkActivityIndicator.getCurrentInstance().deleteObserver(observer);
    }

    @Test
    public void theTestBindingResolvesThroughItsFactory() {
        // The factory must be registered before the expression is evaluated, or "TestBinding" has
        // nothing to resolve through.
        BindingFactories.getCurrentInstance().addFactory(new TestBindingFactory());
        ELContext el = new ELContext();
        assertEquals(Boolean.TRUE, new ExpressionFactory().createValueExpression(el, "#{TestBinding.enabled}", Boolean.class).getValue(el));
    }
}
