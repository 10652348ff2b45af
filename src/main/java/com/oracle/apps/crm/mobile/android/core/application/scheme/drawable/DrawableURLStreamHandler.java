/*
 * Handles the drawable URL scheme by giving each URL a new DrawableURLConnection, which reads app
 * resources rather than the network.
 */
package com.oracle.apps.crm.mobile.android.core.application.scheme.drawable;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class DrawableURLStreamHandler extends URLStreamHandler {
  /* URL Scheme */
  public static final String SCHEME = "drawable";
  public static final String URL_PREFIX = SCHEME + "://";
  
  @Override
  protected URLConnection openConnection(URL url) throws IOException {
    return new DrawableURLConnection(url);
  }
}
