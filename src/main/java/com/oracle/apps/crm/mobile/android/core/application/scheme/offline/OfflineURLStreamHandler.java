/*
 * Handles the offline URL scheme, whose URLs carry the local path after the ?uri= part of the
 * prefix, by opening a new OfflineURLConnection for each URL.
 */
package com.oracle.apps.crm.mobile.android.core.application.scheme.offline;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class OfflineURLStreamHandler extends URLStreamHandler {
  /* URL Scheme */
  public static final String SCHEME = "offline";
  public static final String URL_PREFIX = SCHEME + ":?uri=";
  
  @Override
  protected URLConnection openConnection(URL url) throws IOException {
    return new OfflineURLConnection(url);
  }
}
