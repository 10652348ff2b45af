/*
 * Runs the single sign-on path from start to end. A deep link sets the host, port and SSO flag,
 * the sign-in button opens the SDK's login activity, and the test then does the browser's work
 * against the server's login form. Handing the session cookie to the WebView cookie jar and
 * reporting the page finished lets the SDK complete sign-in, and the home page with title Sales
 * opens from SettingsActivity.
 */
package com.oracle.apps.crm.mobile.android.common.application.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crmod.mobile.android.R;
import crmserver.CrmServer;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OMMSFormSSOActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The login page opens in the SDK's WebView; the test plays the browser (which Robolectric does not run): it
     * fetches the server's form, posts it, keeps the cookie it sets and reports the page finished.
     */
    @Test
    public void ssoSignInThroughTheServersLoginFormReachesHome() throws Exception {
        // Set before MainActivity is built, so the launch that follows already sees the agreement
        // as accepted.
        Settings.getCurrentInstance().setHasAcceptedEULA(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("crmod://settings?host=localhost&port=" + server.get().getPort() + "&useSSO=true"))).setup().get();
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        settings.findViewById(R.id.signin).performClick();
        OMMSFormSSOActivity sso = TestSupport.startedActivity(settings, OMMSFormSSOActivity.class);
        WebView webView = sso.findViewById(oracle.idm.mobile.R.id.loginWebView);
        // The URL the SDK asked the WebView to load is the server's login page, which the test
        // fetches itself.
        String loginUrl = shadowOf(webView).getLastLoadedUrl();

        // The app's handler is kept aside and cleared so the test's own requests store nothing in
        // the app's cookie store. The session cookie then reaches the app only through the WebView
        // cookie jar, as it would from a real browser.
        CookieHandler appCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(null);   // the browser keeps its own cookies
        // A plain GET first, to check that the server serves the form with a password field.
        assertTrue(new String(_browse(loginUrl, null).getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("name=\"password\""));
        // A form-encoded POST of the demo user and the server's password, which signs in and sets
        // the session cookie.
        HttpURLConnection post = _browse(loginUrl, "user=demo&password=" + CrmServer.PASSWORD);
        assertEquals(200, post.getResponseCode());
        // Restored before the page is reported finished, so the app's own requests from then on
        // use its handler again.
        CookieHandler.setDefault(appCookies);
        // Goes into the android.webkit cookie jar, not the java.net one, because the login page
        // belongs to the WebView.
        CookieManager.getInstance().setCookie(loginUrl, post.getHeaderField("Set-Cookie"));
        // Reporting the load of the login URL as finished is the event the SDK's WebViewClient
        // acts on to finish sign-in.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loginUrl);

        ViewActivity home = TestSupport.nextActivity(settings, ViewActivity.class);
        assertEquals("Sales", home.getActionBar().getTitle());
    }

    /**
     * Builds a GET when form is null. Otherwise setDoOutput turns it into a POST and the body is
     * written in UTF-8. The request goes out when the caller reads the response code or stream.
     */
    private static HttpURLConnection _browse(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }
}
