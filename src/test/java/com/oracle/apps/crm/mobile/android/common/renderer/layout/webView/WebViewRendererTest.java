package com.oracle.apps.crm.mobile.android.common.renderer.layout.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.webkit.WebView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.binding.device.WebBrowserActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** A webView item loads its relative source against the page's URL, with the session cookie handed to WebKit. */
    @Test
    public void aWebViewItemLoadsItsSourceAgainstThePageUrl() {
        ViewActivity gallery = Pages.openFromSpringboard(JobSupport.home(server.get()), "Gallery");
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        // Index 3 is the last page. Passing false skips the animation, so the web view is in place
        // at once.
        pager.setCurrentItem(3, false);
        WebView webView = Pages.all(pager, WebView.class).get(0);
        // The relative source resolves against the page's URL on the test server's port.
        String url = "http://localhost:" + server.get().getPort() + "/crm/web/welcome";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains("JSESSIONID="));
    }

    /** #{Device.webBrowser.open(...)} opens the in-app browser on that page; back and forward follow its history. */
    @Test
    public void theInAppBrowserOpensThePageWithBackAndForward() {
        ViewActivity gallery = Pages.openFromSpringboard(JobSupport.home(server.get()), "Gallery");
        JobSupport.command(gallery, "Carousel:browser").invoke();
        WebBrowserActivity browser = TestSupport.nextActivity(gallery, WebBrowserActivity.class);
        WebView webView = (WebView) browser.findViewById(R.id.web_view);
        // Running the load callbacks makes the browser see the welcome page as loaded.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        Menu menu = new android.widget.PopupMenu(browser, webView).getMenu();
        browser.onCreateOptionsMenu(menu);   // as the action bar does (this override does not call super, so Robolectric keeps no menu)
        // Focus and an idle loop let the browser set its menu state before the first check.
        browser.onWindowFocusChanged(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String welcome = "http://localhost:" + server.get().getPort() + "/crm/web/welcome";
        assertEquals(welcome, webView.getOriginalUrl());
        // With no history yet, Previous is disabled.
        assertFalse(menu.findItem(R.id.browser_previous).isEnabled());

        webView.loadUrl(welcome + "#offers");   // a link followed on the page; the shadow keeps no history itself
        // Two entries, welcome then #offers, so going back is possible.
        shadowOf(webView).pushEntryToHistory(welcome);
        shadowOf(webView).pushEntryToHistory(welcome + "#offers");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(R.id.browser_previous).isEnabled());
        menu.performIdentifierAction(R.id.browser_previous, 0);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);   // the engine reports the page it went back to
        assertEquals(welcome, webView.getOriginalUrl());
        // After going back, the #offers entry ahead makes Next available.
        assertTrue(menu.findItem(R.id.browser_next).isEnabled());
        menu.performIdentifierAction(R.id.browser_next, 0);
        assertEquals(welcome + "#offers", webView.getOriginalUrl());
    }
}
