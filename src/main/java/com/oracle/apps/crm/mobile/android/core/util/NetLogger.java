/*
 * Logging hooks for URL connection requests, responses and connection errors; every method body is
 * empty, so calling them has no effect.
 */
package com.oracle.apps.crm.mobile.android.core.util;

import java.net.URLConnection;
import java.util.List;

public class NetLogger {
  private final static boolean _ENABLED = false ;
  private final static String _LOG_TAG = "NetLogger" ;

  public static void logRequest(URLConnection urlConnection, List<Object> bodyParts) {
  }

  public static void logResponse(URLConnection urlConnection, byte[] rawData) {
  }

  public static void logConnectionError(URLConnection urlConnection, Exception exception) {
  }
}
