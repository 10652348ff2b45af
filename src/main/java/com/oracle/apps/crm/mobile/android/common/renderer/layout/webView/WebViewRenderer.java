/*
 * Shows a component's source in a WebView. render first copies every cookie held by the default
 * java.net CookieManager into WebKit's cookie store, so the WebView sends the same cookies as the
 * app's java.net connections. It then adds a full-size WebView with JavaScript on and loads either
 * a bundled demo asset or a URL resolved against the component's base URL.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.webView;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oracle.apps.crm.mobile.android.common.component.layout.webView.WebViewComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class WebViewRenderer<C extends WebViewComponent> extends CommonRenderer<C>
{

  public WebViewRenderer()
  {
    super();
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas,renderingContext);
    /*
     * copy cookie store to WebKit cookie store on Android.
     */
    CookieManager mgr = (CookieManager)CookieHandler.getDefault();
    /* set up cookies for webview before we create it */
    CookieSyncManager.createInstance(canvas.getContext());
    android.webkit.CookieManager ckMgr = android.webkit.CookieManager.getInstance();
    ckMgr.setAcceptCookie(true);
    // mgr is null when no default handler is set, and then no cookies are copied; a default
    // handler that is not a CookieManager fails the cast above.
    if (mgr != null)
    {
      CookieStore store = mgr.getCookieStore();
      List<URI> uriList = store.getURIs();
      Iterator<URI> uris = uriList.iterator();
      while (uris.hasNext())
      {
        URI uri = uris.next();
        List<HttpCookie> cookies = store.get(uri);
        Iterator<HttpCookie> cookie = cookies.iterator();
        while (cookie.hasNext())
        {
          HttpCookie c = cookie.next();
          // Each cookie is set under the URI it was stored for, in HttpCookie's string form.
          ckMgr.setCookie(uri.toString(), c.toString());
        }
        
      }
    }
    WebView webview = new WebView(canvas.getView().getContext());
    ViewGroup.LayoutParams layoutParams =
      canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webview.setLayoutParams(layoutParams);
    webview.setClickable(!component.getDisabled());
    
    webview.getSettings().setJavaScriptEnabled(true);
    webview.setWebViewClient(new CustomWebViewClient());
    canvas.getView().addView(webview);
    if (component.getSource() != null)
    {
      try
      {
        String urlString = component.getSource();
        if (urlString.contains("file:///android_assets/demo"))
        {
          urlString = urlString.substring(urlString.indexOf("demo"), urlString.length());
          // The \A delimiter makes the whole asset one token, and an empty asset loads as an empty
          // page.
          Scanner s = new Scanner(canvas.getActivity().getAssets().open(urlString)).useDelimiter("\\A");
          webview.loadDataWithBaseURL(null, s.hasNext() ? s.next() : "", "text/html", "UTF-8", null);
        }
        else
        {
          URL url = new URL(component.getContext().getBaseUrl(), urlString);

          if (url != null)
          {

            urlString = url.toString();

            // A URL carrying an _adf.ctrl-state parameter is sent as a POST with no body; any
            // other URL loads with a plain GET.
            if (urlString.indexOf("_adf.ctrl-state=") > 0) 
            {
              webview.postUrl(urlString, null);
            } 
            else
            {
              webview.loadUrl(urlString);
            }
          }
        }
      }
      catch (Exception e)
      {
          // A failure to open the asset or build the URL is only printed, and the web view stays
          // added with nothing loaded.
          e.printStackTrace();
      }
    }
  }


  private class CustomWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false lets the WebView itself load each link the page follows instead of handing
      // it to another app.
      return false;
    }
    
  }
}
