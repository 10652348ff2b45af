/*
 * Shows a URL inside an in-app web view, with a progress spinner, a title taken from the page, and
 * back and forward menu items. The URL arrives as an intent extra read in onCreate, but loading
 * waits until the window first gains focus, and _didLoadUrl keeps later focus changes from loading
 * it again. Before the view is built, the cookies for each URI held by the default Java cookie
 * handler are fetched from the mobile security service and copied into the WebKit cookie manager,
 * so the page sees the same session cookies. The web view's client callbacks drive the spinner,
 * the title and the enabled state of the navigation items.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oracle.apps.crm.mobile.android.common.application.authenticator.OMMSAuthenticator;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.URI;
import java.util.List;
import java.util.Scanner;

import oracle.idm.mobile.OMApplicationProfile;
import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMMobileServiceCallback;

public class WebBrowserActivity extends Activity
{
  public static final String URL_INTENT_EXTRA = "WEB_BROWSER_ACTIVITY_URL";

  private String _url = null;
  /**
   * Set after the first load; _loadUrl does nothing while this is true unless it is forced.
   */
  private boolean _didLoadUrl = false;
  private android.webkit.WebView _webView = null;
  /**
   * The menu items exist only after onCreateOptionsMenu has run; until then the status update
   * skips them.
   */
  private MenuItem _previous = null;
  private MenuItem _next = null;
  /**
   * A fixed user agent string applied to every page this view loads.
   */
  private static final String CUSTOM_WEBVIEW_USER_AGENT =
      "Mozilla/5.0 (iPhone; CPU iPhone OS 6_1 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Mobile/10B141";
  @Override
  @SuppressLint("SetJavaScriptEnabled")
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, so this call has to come first.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setTitle("");
    
    /* Provide cookies before the web view loads */
    CookieManager cm = (CookieManager) CookieHandler.getDefault();
    CookieSyncManager.createInstance(this);
    android.webkit.CookieManager webkitCM = android.webkit.CookieManager.getInstance();
    webkitCM.setAcceptCookie(true);
    // cm is null when no default cookie handler has been installed, in which case no cookies are
    // copied.
    if (cm != null)
	 {
	 CookieStore store = cm.getCookieStore();
	 List<URI> uris = store.getURIs();
	 // Each stored URI gets its own cookie string from the security service; a failure for one URI
	 // is printed and the loop goes on with the rest.
	 for (URI uri : uris)
	 {
	     try
	     {
	        String generateCookies = OMMSAuthenticator.getCurrentInstance().getMobileSecurityService(new OMMSSImpl()).getCookies(uri.toString());
	        webkitCM.setCookie(uri.toString(), generateCookies);
	     }
	     catch (OMMobileSecurityException e)
	     {
	     
	        e.printStackTrace();
	     }
	 }
	 }
    setContentView(R.layout.activity_web_browser);

    getActionBar().setDisplayHomeAsUpEnabled(true);

    // The URL is only read here; it is loaded later, when the window first gains focus.
    _url = getIntent().getStringExtra(URL_INTENT_EXTRA);

    _webView = (WebView)findViewById(R.id.web_view);
    _webView.getSettings().setJavaScriptEnabled(true);
    if (CUSTOM_WEBVIEW_USER_AGENT != null && CUSTOM_WEBVIEW_USER_AGENT.length() > 0) {
        _webView.getSettings().setUserAgentString(CUSTOM_WEBVIEW_USER_AGENT);
    }
    // Progress events refresh the back and forward state during a load, because the history can
    // change before onPageFinished fires.
    _webView.setWebChromeClient(new WebChromeClient()
    {
      @Override
      public void onProgressChanged(WebView view, int newProgress)
      {
        super.onProgressChanged(view, newProgress);
        _updatePrevousNextMenuItemStatus();
      }

      @Override
      public void onReceivedTitle(WebView view, String title)
      {
          super.onReceivedTitle(view, title);
          _updateTitle();
      }
    });

    _webView.setWebViewClient(new WebViewClient()
    {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        super.onPageStarted(view, url, favicon);
        setProgressBarIndeterminateVisibility(true);
      }

      @Override
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        setProgressBarIndeterminateVisibility(false);
        _updatePrevousNextMenuItemStatus();
      }

      @Override
      public void onReceivedError(WebView view,
                                 int errorCode,
                                 String description,
                                 String failingUrl)
      {
        super.onReceivedError(view, errorCode, description, failingUrl);
        setProgressBarIndeterminateVisibility(false);
        // The title and navigation state are refreshed after an error as well, so they match the
        // failed load.
        _updateTitle();
        _updatePrevousNextMenuItemStatus();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // Let the web view load the URL itself instead of an external browser
          return false;
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);

    // Focus comes back often, for example after a dialog or a task switch, so the load is not
    // forced and only the first call loads anything; an asset read failure is printed rather than
    // thrown.
    if (hasFocus)
    {
      try
      {
        _loadUrl(false);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.activity_web_browser, menu);

    // Back and forward act on the web view's own history, and _updatePrevousNextMenuItemStatus
    // keeps their enabled state in step with it.
    _previous = menu.findItem(R.id.browser_previous);
    _previous.setOnMenuItemClickListener
      (new MenuItem.OnMenuItemClickListener()
       {
         public boolean onMenuItemClick(MenuItem item)
         {
           _webView.goBack();
           return true;
         }
       }
      );

    _next = menu.findItem(R.id.browser_next);
    _next.setOnMenuItemClickListener
      (new MenuItem.OnMenuItemClickListener()
       {
         public boolean onMenuItemClick(MenuItem item)
         {
           _webView.goForward();
           return true;
         }
       }
      );

    // Syncs the items at once, because the page may already have history by the time the menu is
    // created.
    _updatePrevousNextMenuItemStatus();

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      // The action bar's up arrow closes this activity.
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();

  }

  private void _loadUrl(boolean force) throws IOException
  {
    if (force || !_didLoadUrl)
    {
      // A URL containing _adf.ctrl-state= is sent as a POST with no body instead of a GET; because
      // the test is indexOf > 0, a match at index 0 takes the GET path.
      if (_url.indexOf("_adf.ctrl-state=") > 0)
      {
        _webView.postUrl(_url, null);
      }
      else
      {
    	if(_url.contains("file:///android_assets/demo")){
     		_url = _url.substring(_url.indexOf("demo"), _url.length());
     		// Create an input stream (from a file on the assets directory)
     		InputStream is = getAssets().open(_url);
     		// Set up a scanner to pull in the entire file.
     		Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
     		// An empty asset yields no token, so the content falls back to the empty string.
     		String content = s.hasNext() ? s.next() : "";
     		// Show the asset content in the web view
     		_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
     	}
     	else
     	{
          _webView.loadUrl(_url);
        }
      }

      // Marked as loaded whichever branch ran, so later unforced calls do nothing.
      _didLoadUrl = true;

      if (_url != null && _url.length() > 0)
      {
      }
    }
  }

  private void _updateTitle()
  {
    getActionBar().setTitle(_webView.getTitle());
  }

  /**
   * The icon and enabled state change only on a transition, so the many calls made during progress
   * updates leave the items untouched when nothing has changed.
   */
  private void _updatePrevousNextMenuItemStatus()
  {
    if (_previous != null)
    {
      if (_webView.canGoBack())
      {
        if (!_previous.isEnabled())
        {
          _previous.setIcon(com.google.android.gms.R.drawable.cast_ic_notification_on);
        
          _previous.setEnabled(true);
        }
      }
      else
      {
        if (_previous.isEnabled())
        {
          _previous.setIcon(com.google.android.gms.R.drawable.common_full_open_on_phone);
          _previous.setEnabled(false);
        }
      }
    }

    if (_next != null)
    {
      if (_webView.canGoForward())
      {
        if (!_next.isEnabled())
        {
          _next.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_text_light_disabled);
          _next.setEnabled(true);
        }
      }
      else
      {
        if (_next.isEnabled())
        {
          _next.setIcon(com.google.android.gms.R.drawable.common_google_signin_btn_text_light_focused);
          _next.setEnabled(false);

        }
      }
    }
  }
  /**
   * Callback passed when fetching the security service for the cookie lookup; every response
   * method is empty, so all responses are ignored.
   */
  class OMMSSImpl implements OMMobileServiceCallback{

@Override
public void processSetupResponse(OMMobileSecurityService paramOMMobileSecurityService, OMApplicationProfile paramOMApplicationProfile, OMMobileSecurityException paramOMMobileSecurityException) {
}

@Override
public void processSetupResponse(OMApplicationProfile paramOMApplicationProfile,OMMobileSecurityException paramOMMobileSecurityException) {
}

@Override
public void processLogoutResponse(OMMobileSecurityService paramOMMobileSecurityService,OMMobileSecurityException paramOMMobileSecurityException) {
}

@Override
public void processAuthenticationResponse(OMAuthenticationContext paramOMAuthenticationContext,OMMobileSecurityException paramOMMobileSecurityException) {
}

@Override
public void processAuthenticationResponse(OMMobileSecurityService paramOMMobileSecurityService, OMAuthenticationContext paramOMAuthenticationContext, OMMobileSecurityException paramOMMobileSecurityException) {
	}
  }
  
}
